/*
 * A full-screen activity that shows a splash ad. It reads "SplashPosID", "logo" and "splashholder"
 * from its launching intent, shows the optional placeholder and logo images, and then fetches the
 * ad straight into splash_container. Every event goes to the static TencentAds.mJsCallback, so
 * that callback must be set before this activity starts. The activity finishes in one of two ways:
 * after the ad is dismissed, through a canJump handshake with onPause and onResume, or after a
 * failure shown for at least 2000 ms. Back and home key presses are swallowed.
 */
package com.dorrobex.tencentads;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.uzmap.pkg.uzkit.UZUtility;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity implements SplashADListener {
    private ImageView splashHolder;
    /**
     * Worked case: the user taps the ad and leaves, so onPause sets false. Dismissal then calls
     * next, which only sets true, and the later onResume calls next again, which now finishes. If
     * the activity is in front at dismissal, onResume has already set true, so next finishes at
     * once.
     */
    public boolean canJump = false;
    /**
     * Bound to the main looper so the delayed failure runnable touches the activity on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long fetchSplashADTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //noinspection ResourceType
        setContentView(R.layout.mo_tencent_tencentads_splash);
        Intent intent = getIntent();
        String posId = intent.getStringExtra("SplashPosID");
        String logo = intent.getStringExtra("logo");
        String splashholder = intent.getStringExtra("splashholder");
        ViewGroup container = this.findViewById(R.id.splash_container);
        splashHolder = this.findViewById(R.id.splash_holder);
        ImageView appLogo = this.findViewById(R.id.app_logo);
        // Either image is optional; a null extra leaves the layout's default.
        if (splashholder != null) {
            splashHolder.setImageBitmap(getBitmap(splashholder));
        }
        if (logo != null) {
            appLogo.setImageBitmap(getBitmap(logo));
        }
        fetchSplashAD(this, container, posId, this);
    }

    /**
     * Opens the path with UZUtility.guessInputStream and decodes it. It returns null if opening
     * throws IOException or the data cannot be decoded, and the stream is closed in both cases.
     */
    public Bitmap getBitmap(String path) {
        InputStream is = null;
        Bitmap bitmap = null;
        try {
            is = UZUtility.guessInputStream(path);
            bitmap = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    private void fetchSplashAD(Activity activity, ViewGroup adContainer, String posId, SplashADListener adListener) {
        fetchSplashADTime = System.currentTimeMillis();
        SplashAD splashAD = new SplashAD(activity, posId, adListener, 0);
        splashAD.fetchAndShowIn(adContainer);
    }

    @Override
    public void onADClicked() {
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", "onADClick");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TencentAds.mJsCallback.success(ret, false);
    }

    @Override
    public void onADDismissed() {
        next();
    }


    @Override
    public void onADExposure() {
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", "onADExposure");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TencentAds.mJsCallback.success(ret, false);
    }

    @Override
    public void onADPresent() {

    }

    /**
     * The script gets "onADShow" when the ad has loaded; onADPresent itself sends nothing.
     */
    @Override
    public void onADLoaded(long expireTimestamp) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", "onADShow");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TencentAds.mJsCallback.success(ret, false);
    }

    @Override
    public void onADTick(long millisUntilFinished) {

    }

    @Override
    public void onNoAD(final AdError error) {
        long alreadyDelayMills = System.currentTimeMillis() - fetchSplashADTime;
        // For example, a failure 500 ms after the fetch waits 1500 ms more, and one after 2500 ms
        // runs at once, so the splash stays up about 2000 ms at least.
        long shouldDelayMills = alreadyDelayMills > 2000L ? 0L : 2000L - alreadyDelayMills;//还需要延时的时间算出来
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                JSONObject ret = new JSONObject();
                JSONObject errObj = new JSONObject();
                try {
                    ret.put("status", "onNoAD");
                    errObj.put("NSLocalizedDescription", error.getErrorMsg());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Unlike the other splash events, this reply passes true and goes through error,
                // and the activity closes straight after.
                TencentAds.mJsCallback.error(ret, errObj, true);
                finish();
                overridePendingTransition(R.anim.mo_tencent_anim_zoomin, R.anim.mo_tencent_anim_zoomout);
            }
        }, shouldDelayMills);
    }

    /**
     * Finishes only when canJump is already true; otherwise it just sets the flag so the next
     * onResume finishes instead.
     */
    private void next() {
        if (canJump) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("status", "onADClose");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            TencentAds.mJsCallback.success(ret, false);
            finish();
            overridePendingTransition(R.anim.mo_tencent_anim_zoomin, R.anim.mo_tencent_anim_zoomout);
        } else {
            canJump = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        canJump = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (canJump) {
            next();
        }
        // Set after the check, so the first onResume after onCreate only arms the flag and never
        // finishes.
        canJump = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending failure runnable, so a destroyed activity never reports "onNoAD" or
        // calls finish.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the user cannot back out while the splash is
        // showing.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
