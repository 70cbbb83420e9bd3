// Stand-in for the native-templates NativeTemplateStyle, with the app's two extra setters: the button status
// (1 or 2 shows the call-to-action button, anything else hides it) and the layout type (kept; one layout here).
package com.google.android.ads.nativetemplates;

public class NativeTemplateStyle {
    int buttonStatus = 2;
    int layoutType;

    public void setButtonStatus(int buttonStatus) {
        this.buttonStatus = buttonStatus;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public static class Builder {
        public NativeTemplateStyle build() {
            return new NativeTemplateStyle();
        }
    }
}
