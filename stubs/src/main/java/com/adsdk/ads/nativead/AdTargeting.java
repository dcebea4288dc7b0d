/* Stand-in for the maker's ad SDK (com.adsdk): AdTargeting. */
package com.adsdk.ads.nativead;

/**
 * Stand-in for AdTargeting of the maker's ad SDK (com.adsdk, not published): the layout and view ids
 * a native ad unit is shown with. The stand-in AdManager fills no request, so none is shown.
 */
public class AdTargeting {
    private final int layoutId;

    public AdTargeting(int layoutId, int mainImageId, int iconId, int titleId, int textId,
                       int callToActionId, int adChoicesId) {
        this.layoutId = layoutId;
    }
}
