package cn.jiguang.verifysdk.api;

/** Stand-in for the sign-in SDK's privacy entry: its name, its page and the word before it. */
public class PrivacyBean {
    final String name;
    final String url;
    final String separator;

    public PrivacyBean(String name, String url, String separator) {
        this.name = name;
        this.url = url;
        this.separator = separator;
    }
}
