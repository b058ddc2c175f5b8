package cn.jiguang.verifysdk.api;

/** Stand-in for the sign-in SDK's listener of the auth page's events. */
public interface AuthPageEventListener {
    void onEvent(int cmd, String msg);
}
