package cn.jiguang.verifysdk.api;

/**
 * Stand-in for the sign-in SDK's privacy entry: its name and the word before it. The plain auth page
 * opens no pages, so the url is taken as given.
 */
public class PrivacyBean {
    final String name;
    final String separator;

    public PrivacyBean(String name, String url, String separator) {
        this.name = name;
        this.separator = separator;
    }
}
