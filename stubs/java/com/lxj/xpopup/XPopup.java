// Stand-in for the XPopup library, which no registry serves: the builder that configures and returns popups.
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.LoadingPopupView;

public class XPopup {

    public static class Builder {
        private final Context context;
        private boolean touchOutside = true, backPressed = true, dark;
        private float radius = -1;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder dismissOnTouchOutside(boolean dismiss) {
            touchOutside = dismiss;
            return this;
        }

        public Builder dismissOnBackPressed(boolean dismiss) {
            backPressed = dismiss;
            return this;
        }

        // The popup is laid over the activity's decor view, which already spans the system bars'
        // space as the window does, so there is nothing to change for either bar.
        public Builder hasNavigationBar(boolean has) {
            return this;
        }

        public Builder hasStatusBar(boolean has) {
            return this;
        }

        /** Corner radius in px of the popup's default background. */
        public Builder borderRadius(float radius) {
            this.radius = radius;
            return this;
        }

        public Builder isDarkTheme(boolean dark) {
            this.dark = dark;
            return this;
        }

        public BasePopupView asCustom(BasePopupView popup) {
            popup.dismissOnTouchOutside = touchOutside;
            popup.dismissOnBackPressed = backPressed;
            popup.borderRadius = radius;
            popup.darkTheme = dark;
            return popup;
        }

        public LoadingPopupView asLoading(CharSequence title) {
            return (LoadingPopupView) asCustom(new LoadingPopupView(context, title));
        }
    }
}
