/* Stand-in for MoPub (ads): ViewBinder. */
package com.mopub.nativeads;

/**
 * Stand-in for ViewBinder of the maker's MoPub fork (the layout and view ids a native ad is bound
 * to, with the fork's clickable flags). The stand-in network fills no request, so no ad is bound.
 */
public class ViewBinder {
    final int layoutId;

    private ViewBinder(Builder builder) {
        layoutId = builder.layoutId;
    }

    public static class Builder {
        private final int layoutId;

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        public Builder mainImageId(int id) {
            return this;
        }

        public Builder iconImageId(int id) {
            return this;
        }

        public Builder titleId(int id) {
            return this;
        }

        public Builder textId(int id) {
            return this;
        }

        public Builder callToActionId(int id) {
            return this;
        }

        public Builder privacyInformationIconImageId(int id) {
            return this;
        }

        public Builder setCtaClickable(boolean clickable) {
            return this;
        }

        public Builder setMainImageClickable(boolean clickable) {
            return this;
        }

        public Builder setTitleClickable(boolean clickable) {
            return this;
        }

        public Builder setTextClickable(boolean clickable) {
            return this;
        }

        public Builder setIconImageClickable(boolean clickable) {
            return this;
        }

        public ViewBinder build() {
            return new ViewBinder(this);
        }
    }
}
