/* Stand-in for Facebook Audience Network (ads): AdChoicesView. */
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Stand-in for Facebook Audience Network's AdChoicesView (4.x API): the AdChoices mark of a native
 * ad. It shows nothing of its own.
 */
public class AdChoicesView extends LinearLayout {
    public AdChoicesView(Context context, NativeAd ad, boolean expandable) {
        super(context);
    }
}
