package cn.jiguang.verifysdk.api;

/** Stand-in for the sign-in SDK's answer with a token: code, token or message, operator. */
public interface VerifyListener {
    void onResult(int code, String content, String operator);
}
