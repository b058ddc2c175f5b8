package cn.jiguang.verifysdk.api;

/** Stand-in for the sign-in SDK's settings of one loginAuth. */
public class LoginSettings {
    boolean autoFinish = true;
    AuthPageEventListener authPageEventListener;

    public void setAutoFinish(boolean autoFinish) {
        this.autoFinish = autoFinish;
    }

    /** Taken as given: with no carrier, nothing is waited for. */
    public void setTimeout(int timeout) {
    }

    public void setAuthPageEventListener(AuthPageEventListener listener) {
        this.authPageEventListener = listener;
    }
}
