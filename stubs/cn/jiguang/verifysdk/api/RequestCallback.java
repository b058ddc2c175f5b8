package cn.jiguang.verifysdk.api;

/** Stand-in for the sign-in SDK's answer to a request: a code and its message. */
public interface RequestCallback<T> {
    void onResult(int code, T content);
}
