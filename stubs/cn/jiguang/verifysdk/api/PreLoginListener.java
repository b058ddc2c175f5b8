package cn.jiguang.verifysdk.api;

/** Stand-in for the sign-in SDK's answer to preLogin. */
public interface PreLoginListener {
    void onResult(int code, String content);
}
