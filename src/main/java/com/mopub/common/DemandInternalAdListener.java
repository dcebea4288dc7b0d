/*
 * Remembers the demand source class that is currently loading and forwards load, loaded and failed
 * events to an optional listener, using DemandSourceParser to turn the class name into a demand
 * name. Loaded and failed events are dropped until onAdLoad has supplied a class name.
 */
package com.mopub.common;

public class DemandInternalAdListener {
    private DemandAdListener mDemandAdListener;
    private String mCurrentDemandClassName;

    public void onAdLoad(String demandSourceClassName) {
        // Stored even when no listener is set, so a listener attached later receives later events
        // under the right name.
        mCurrentDemandClassName = demandSourceClassName;
        if (mDemandAdListener != null) {
            mDemandAdListener.onAdLoad(DemandSourceParser.getDemandName(mCurrentDemandClassName));
        }
    }

    public void onAdLoaded() {
        if (mDemandAdListener != null && mCurrentDemandClassName != null) {
            mDemandAdListener.onAdLoaded(DemandSourceParser.getDemandName(mCurrentDemandClassName));
        }
    }

    public void onAdFailed(int error) {
        if (mDemandAdListener != null && mCurrentDemandClassName != null) {
            mDemandAdListener.onAdFailed(DemandSourceParser.getDemandName(mCurrentDemandClassName), error);
        }
    }

    public void setDemandAdListener(DemandAdListener demandAdListener) {
        mDemandAdListener = demandAdListener;
    }

    public DemandAdListener getDemandAdListener() {
        return mDemandAdListener;
    }
}
