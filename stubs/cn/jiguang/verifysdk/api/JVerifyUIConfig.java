package cn.jiguang.verifysdk.api;

import android.graphics.Color;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the sign-in SDK's auth page look. The plain page stacks its parts by itself, so the
 * offsets, widths, heights, bold flags and checkbox images are taken and have nothing to change.
 */
public class JVerifyUIConfig {
    int navColor = Color.WHITE;
    String navText = "";
    String authBGImgPath;
    String logoImgPath;
    int numberColor = Color.BLACK;
    int numberSize = 18;
    String logBtnText = "Login";
    int logBtnTextSize = 13;
    int logBtnTextColor = Color.WHITE;
    String privacyBefore = "";
    String privacyAfter = "";
    int privacyColor = Color.GRAY;
    boolean privacyMarks;
    List<PrivacyBean> privacyBeans = new ArrayList<>();
    final List<View> customViews = new ArrayList<>();
    final List<JVerifyUIClickCallback> customCallbacks = new ArrayList<>();

    /**
     * The privacy line: its text around each entry's name, in title marks when asked, each after
     * the first behind its word.
     */
    String privacyLine() {
        StringBuilder line = new StringBuilder(privacyBefore);
        for (int i = 0; i < privacyBeans.size(); i++) {
            String name = privacyBeans.get(i).name;
            line.append(i > 0 ? privacyBeans.get(i).separator : "").append(privacyMarks ? "《" + name + "》" : name);
        }
        return line.append(privacyAfter).toString();
    }

    public static class Builder {
        private final JVerifyUIConfig config = new JVerifyUIConfig();

        public Builder setAuthBGImgPath(String path) {
            config.authBGImgPath = path;
            return this;
        }

        public Builder setNavColor(int color) {
            config.navColor = color;
            return this;
        }

        public Builder setNavText(String text) {
            config.navText = text;
            return this;
        }

        /**
         * The return image path is dropped here, while the real SDK draws that image as the page's
         * back button.
         */
        public Builder setNavReturnImgPath(String path) {
            return this;
        }

        public Builder setLogoImgPath(String path) {
            config.logoImgPath = path;
            return this;
        }

        /**
         * From here to setLogBtnWidth, every setter that stores nothing drops its value, while the
         * real SDK places and sizes the logo, number, slogan and button by these offsets, sizes,
         * widths, heights and bold flags.
         */
        public Builder setLogoOffsetY(int offset) {
            return this;
        }

        public Builder setLogoWidth(int width) {
            return this;
        }

        public Builder setLogoHeight(int height) {
            return this;
        }

        public Builder setNumFieldOffsetY(int offset) {
            return this;
        }

        public Builder setNumberColor(int color) {
            config.numberColor = color;
            return this;
        }

        public Builder setNumberSize(int size) {
            config.numberSize = size;
            return this;
        }

        public Builder setNumberTextBold(boolean bold) {
            return this;
        }

        public Builder setSloganOffsetY(int offset) {
            return this;
        }

        public Builder setSloganTextSize(int size) {
            return this;
        }

        public Builder setLogBtnOffsetY(int offset) {
            return this;
        }

        public Builder setLogBtnText(String text) {
            config.logBtnText = text;
            return this;
        }

        public Builder setLogBtnTextSize(int size) {
            config.logBtnTextSize = size;
            return this;
        }

        public Builder setLogBtnTextBold(boolean bold) {
            return this;
        }

        public Builder setLogBtnHeight(int height) {
            return this;
        }

        public Builder setLogBtnTextColor(int color) {
            config.logBtnTextColor = color;
            return this;
        }

        public Builder setLogBtnWidth(int width) {
            return this;
        }

        public Builder setPrivacyOffsetX(int offset) {
            return this;
        }

        public Builder setPrivacyOffsetY(int offset) {
            return this;
        }

        public Builder setPrivacyCheckboxSize(int size) {
            return this;
        }

        public Builder setCheckedImgPath(String path) {
            return this;
        }

        public Builder setUncheckedImgPath(String path) {
            return this;
        }

        public Builder setPrivacyText(String before, String after) {
            config.privacyBefore = before;
            config.privacyAfter = after;
            return this;
        }

        /**
         * linkColor is not read, so the entry names share baseColor, while the real SDK colours
         * the privacy names in linkColor.
         */
        public Builder setAppPrivacyColor(int baseColor, int linkColor) {
            config.privacyColor = baseColor;
            return this;
        }

        public Builder setPrivacyWithBookTitleMark(boolean mark) {
            config.privacyMarks = mark;
            return this;
        }

        public Builder setPrivacyNameAndUrlBeanList(List<PrivacyBean> beans) {
            config.privacyBeans = beans;
            return this;
        }

        /** The view goes on the page; a click on it reaches the callback, and the page stays. */
        public Builder addCustomView(View view, boolean flag, JVerifyUIClickCallback callback) {
            config.customViews.add(view);
            config.customCallbacks.add(callback);
            return this;
        }

        public JVerifyUIConfig build() {
            return config;
        }
    }
}
