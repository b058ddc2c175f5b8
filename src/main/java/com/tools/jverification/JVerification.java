/*
 * Exposes a phone-number verification SDK to the script layer: each jsmethod_ entry reads its
 * options from the module context, calls the SDK, and turns the SDK callback into a JSON reply
 * through sendMessage. A reply is final for one-shot outcomes and non-final for repeated events
 * and clicks. loginAuth also builds the authorization page from screen metrics in dp, stacking
 * logo, number, slogan and login button offsets from the top. The only shared state is the static
 * full-screen cache used by isAllScreenDevice.
 */
package com.tools.jverification;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.LoginSettings;
import cn.jiguang.verifysdk.api.PreLoginListener;
import cn.jiguang.verifysdk.api.PrivacyBean;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jiguang.verifysdk.api.VerifyListener;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JVerification extends UZModule {
	private static String TAG = "JVerification";
	/**
	 * Set once isAllScreenDevice has run its check; later calls return the cached mIsFullScreen
	 * without measuring again, for the life of the process.
	 */
	private static boolean mHasCheckFullScreen;
	private static boolean mIsFullScreen;
	public JVerification(UZWebView webView) {
		super(webView);
	}


	/**
	 * This builds the standard reply {status, code, msg, type}. isDelete is passed to success(): a
	 * final reply passes true, and replies that repeat, such as events and clicks, pass false.
	 */
	public void sendMessage(UZModuleContext moduleContext, boolean status, int code, String msg, String type, boolean isDelete) {
		JSONObject ret = new JSONObject();
		try {
			ret.put("status", status);
			ret.put("code", code);
			ret.put("msg", msg);
			ret.put("type", type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		moduleContext.success(ret, isDelete);
	}
	/**
	 * Same reply as the overload above, plus a nested "result" object that carries the data of a
	 * success or an event.
	 */
	public void sendMessage(UZModuleContext moduleContext, boolean status, int code, String msg, String type,JSONObject result,boolean isDelete) {
		JSONObject ret = new JSONObject();
		try {
			ret.put("status", status);
			ret.put("code", code);
			ret.put("msg", msg);
			ret.put("type", type);
			ret.put("result",result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		moduleContext.success(ret, isDelete);
	}
	public void jsmethod_initSdk(final UZModuleContext moduleContext){
		// Timeout defaults to 5000 and goes to init unchanged; debug defaults to false.
		int timeout = moduleContext.optInt("timeout", 5000);
		boolean debug = moduleContext.optBoolean("debug", false);
		// Init runs only when the SDK is not yet initialized, so timeout and debug take effect
		// only on the first successful call.
		if (!JVerificationInterface.isInitSuccess()) {
			JVerificationInterface.setDebugMode(debug);
			JVerificationInterface.init(context(), timeout, new RequestCallback<String>() {
				@Override
				public void onResult(int code, String msg) {
					// Only code 8000 counts as success; on success the reply also says whether
					// verification is supported in the current environment.
					if (code == 8000) {
						boolean isVerifySupport = JVerificationInterface.checkVerifyEnable(context());
						JSONObject result = new JSONObject();
						try {
							result.put("isVerifySupport", isVerifySupport);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						sendMessage(moduleContext, true, code, "onSuccess", "onSuccess",result,true);
					} else {
						// On failure the SDK message goes back as msg and no result object is
						// attached.
						sendMessage(moduleContext, false, code, msg, "onFailure",true);
					}
				}
			});
		} else {
			// When already initialized, the init callback is skipped and the same success reply is
			// sent at once with a fixed code of 8000, so callers see one shape either way.
			boolean isVerifySupport = JVerificationInterface.checkVerifyEnable(context());
			JSONObject result = new JSONObject();
			try {
				result.put("isVerifySupport", isVerifySupport);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			sendMessage(moduleContext, true, 8000, "onSuccess", "onSuccess", result, true);
		}
	}
	public void jsmethod_getToken(final UZModuleContext moduleContext){
		int timeout = moduleContext.optInt("timeout",5000);
		JVerificationInterface.getToken(context(),timeout,new VerifyListener() {
			@Override
			public void onResult(int code, String content,String operator) {
				// Code 2000 is the only success case; the token and operator come back under
				// result, and any other code sends the content string as the failure message.
				if(code == 2000){
					JSONObject result = new JSONObject();
					try {
						result.put("token",content);
						result.put("operator",operator);
					}catch (JSONException e){
						e.printStackTrace();
					}
					sendMessage(moduleContext, true, code, "onSuccess", "onSuccess",result,true);
				}else{
					sendMessage(moduleContext,false,code,content,"onFailure", true);
				}
			}
		});
	}
	public void jsmethod_preLogin(final UZModuleContext moduleContext){
		int timeout = moduleContext.optInt("timeout",5000);
		JVerificationInterface.preLogin(context(),timeout, new PreLoginListener() {
			@Override
			public void onResult(int code, String content) {
				// Code 7000 means pre-login succeeded; that reply carries no result object.
				if(code == 7000){
					sendMessage(moduleContext, true, code, "onSuccess", "onSuccess", true);
				}else{
					sendMessage(moduleContext, false, code, content, "onFailure", true);
				}
			}
		});
	}

	public void jsmethod_loginAuth(final UZModuleContext moduleContext){
		// uiOptions is optional; when it is absent no UI configuration call is made and the flow
		// goes straight to the login settings below.
		JSONObject uiOptions = moduleContext.optJSONObject("uiOptions");
		if(uiOptions != null) {
			DisplayMetrics metrics = new DisplayMetrics();
			activity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
			float appDensity = metrics.density;
			Log.d(TAG,"density: "+appDensity);
			// Screen size is turned from pixels into dp, e.g. 1080x2340 px at density 3 gives
			// phoneWidth 360 and phoneHeight 780. The SDK offsets below are all in these dp units.
			int phoneWidth = (int) (metrics.widthPixels / appDensity);
			Log.d(TAG,"width: "+phoneWidth);
			int phoneHeight = (int) (metrics.heightPixels / appDensity);
			Log.d(TAG,"height: "+phoneHeight);
			/**当前屏幕状态栏和底部应用栏的高度**/
			Resources resources = context().getResources();
			int statusBarResourceId = resources
					.getIdentifier("status_bar_height", "dimen", "android");
			int barStatusHeight;
			// getIdentifier returns 0 when the resource does not exist, so a missing bar height
			// falls back to 0 rather than failing.
			if (statusBarResourceId > 0) {
				barStatusHeight = (int) (resources.getDimensionPixelSize(statusBarResourceId) / appDensity);
			}else {
				barStatusHeight = 0;
			}
			int navigationBarResourceId = resources
					.getIdentifier("navigation_bar_height", "dimen", "android");
			int barNavigationHeight;
			if (navigationBarResourceId > 0) {
				barNavigationHeight = (int) (resources.getDimensionPixelSize(navigationBarResourceId) / appDensity);
			}else {
				barNavigationHeight = 0;
			}
					/**当前屏幕状态栏和底部应用栏的高度**/

			String navText = uiOptions.optString("navText","");
			String navBackPath = uiOptions.optString("navBackPath","");
			String logoPath = uiOptions.optString("logoPath","");
			String logBtnText = uiOptions.optString("logBtnText","本机号码一键登录");
			String agreementText = uiOptions.optString("agreementText","");
			String agreementUrl = uiOptions.optString("agreementUrl","");
			String policyText = uiOptions.optString("policyText","");
			String policyUrl = uiOptions.optString("policyUrl","");
			String bgImagePath =  uiOptions.optString("bgImagePath","");
			// privacyOffset.y and customButtonOffset.y each default to 0 when the object or the
			// key is missing.
			JSONObject privacyOffsetJson = uiOptions.optJSONObject("privacyOffset");
			int privacyOffsetY = 0;
			if(privacyOffsetJson != null){
				privacyOffsetY = privacyOffsetJson.optInt("y",0);
			}
			JSONObject customButtonOffsetJson = uiOptions.optJSONObject("customButtonOffset");
			int customButtonOffsetY = 0;
			if(customButtonOffsetJson != null){
				 customButtonOffsetY = customButtonOffsetJson.optInt("y",0);
			}

			List<PrivacyBean> privacyBeanList = new ArrayList<>();

			// Only non-empty texts are added, agreement before policy, so the list may hold zero,
			// one or two entries; the third argument is the separator the SDK places with each
			// entry.
			if(!TextUtils.isEmpty(agreementText)){
				PrivacyBean privacyBean = new PrivacyBean(agreementText,agreementUrl,"和");
				privacyBeanList.add(privacyBean);
			}
			if(!TextUtils.isEmpty(policyText)){
				PrivacyBean privacyBean = new PrivacyBean(policyText,policyUrl,"、");
				privacyBeanList.add(privacyBean);
			}
			//自定义授权界面
			JVerifyUIConfig.Builder uiConfig = new JVerifyUIConfig.Builder();
			//授权界面背景图片路径
			if(!TextUtils.isEmpty(bgImagePath)){
				try {
					// The image is read through the app's path resolution and copied to a fixed
					// file in external storage, because the SDK takes a file path; each call
					// overwrites the last copy, and on IOException the setter is skipped and the
					// page keeps its default.
					InputStream inputStream = UZUtility.guessInputStream(makeRealPath(bgImagePath));
					byte[] imageBytes = Util.inputStreamToByte(inputStream);//这里是将获取到的byte[] 转为文件的代码
					String path = Environment.getExternalStorageDirectory().getPath() + "/jverification_bg.png";
					FileOutputStream fos = new FileOutputStream(path);
					fos.write(imageBytes);
					fos.close();
					uiConfig.setAuthBGImgPath(path);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			////导航栏
			//设置授权界面导航栏背景色
			uiConfig.setNavColor(Color.WHITE);
			//设置授权界面 title 的文字
			uiConfig.setNavText(navText);
			//授权界面导航返回图标的路径
			if(!TextUtils.isEmpty(navBackPath)){
				try {
					InputStream inputStream = UZUtility.guessInputStream(makeRealPath(navBackPath));
					byte[] imageBytes = Util.inputStreamToByte(inputStream);//这里是将获取到的byte[] 转为文件的代码
					String path = Environment.getExternalStorageDirectory().getPath() + "/jverification_barback.png";
					FileOutputStream fos = new FileOutputStream(path);
					fos.write(imageBytes);
					fos.close();
					uiConfig.setLogoImgPath(path);
					uiConfig.setNavReturnImgPath(path);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}else{
				// With no custom back icon, a named image resource is passed instead of a file
				// path.
				uiConfig.setNavReturnImgPath("titlebar_back");
			}
					//logo 相关设置，其中包括logo图片  图片宽高 图片顶部的y偏移量
					//设置授权界面 logo 距离导航栏（若不隐藏）顶部的相对距离(传负数可贴近导航栏)
			int logoTopOffset = phoneHeight/10; //按屏幕高度算出的 Logo 距离导航栏偏移量
			Log.d(TAG,"LogoTopOffset: "+logoTopOffset);
			uiConfig.setLogoOffsetY(logoTopOffset);

			//设置授权界面 logo
			if(!TextUtils.isEmpty(logoPath)){
				try {
					InputStream inputStream = UZUtility.guessInputStream(makeRealPath(logoPath));
					byte[] imageBytes = Util.inputStreamToByte(inputStream);//这里是将获取到的byte[] 转为文件的代码
					String path = Environment.getExternalStorageDirectory().getPath() + "/jverification_logo.png";
					FileOutputStream fos = new FileOutputStream(path);
					fos.write(imageBytes);
					fos.close();
					uiConfig.setLogoImgPath(path);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Logo is square, one fifth of the screen width: 72 dp at 360 dp wide.
			int logoWidth = phoneWidth * 1/5; //按屏幕宽度算出的 Logo 宽高
			Log.d(TAG,"LogoWH: "+logoWidth);
			uiConfig.setLogoWidth(logoWidth);
			uiConfig.setLogoHeight(logoWidth);



			///手机号码展示栏
			//设置授权界面手机号码栏 距离导航栏（若不隐藏）顶部的偏移量
			int numberTopOffset = logoTopOffset+logoWidth+20; //logo顶部 + 自身高度
			Log.d(TAG,"numberTopOffset: "+numberTopOffset);
			uiConfig.setNumFieldOffsetY(numberTopOffset);
			uiConfig.setNumberColor(Color.BLACK);
			uiConfig.setNumberSize(18);
			uiConfig.setNumberTextBold(true); //粗体


			///slogan展示
			//设置授权界面 slogan 距离导航栏（若不隐藏）顶部的偏移量
			int sloganTopOffset = numberTopOffset+18+20; //上方距离 + 自身高度
			Log.d(TAG,"sloganTopOffset: "+sloganTopOffset);
			uiConfig.setSloganOffsetY(sloganTopOffset);
			uiConfig.setSloganTextSize(12);



			///登录按钮设置
			//设置授权界面授权按钮 距离导航栏（若不隐藏）顶部的偏移量
			int logBtnTopOffset = sloganTopOffset+12+20; //上方偏移 + 自身高度
			Log.d(TAG,"logBtnTopOffset: "+logBtnTopOffset);
			uiConfig.setLogBtnOffsetY(logBtnTopOffset);
			uiConfig.setLogBtnText(logBtnText);
			uiConfig.setLogBtnTextSize(13);
			uiConfig.setLogBtnTextBold(true); //粗体
			uiConfig.setLogBtnHeight(38);
			uiConfig.setLogBtnTextColor(Color.WHITE);
			// Leaves a 30 dp margin on each side: 300 dp at 360 dp wide.
			uiConfig.setLogBtnWidth(phoneWidth-60);


			///隐私栏位置设置
			int privacyTopOffset = logBtnTopOffset+38+20; //上方偏移量 + 自身高
			Log.d(TAG,"logBtnTopOffset: "+logBtnTopOffset);
			Log.d(TAG,"barStatusHeight: "+ barStatusHeight);
			Log.d(TAG,"barNavigationHeight: "+ barNavigationHeight);
			//判断是全面屏还是非全面屏
			boolean isFullScreen = JVerification.isAllScreenDevice(context());
			Log.d(TAG,"isFullScreen: "+ isFullScreen);

			int privacyBottomOffset = phoneHeight - privacyTopOffset - barNavigationHeight - 24; //总高度 - 上方偏移量
			// Non-full-screen devices subtract the status bar height; full-screen ones subtract a
			// flat 10 instead.
			if(!isFullScreen){
				privacyBottomOffset = privacyBottomOffset - barStatusHeight;
			}else{
				privacyBottomOffset = privacyBottomOffset - 10;
			}
			Log.d(TAG,"privacyBottomOffset: "+ privacyBottomOffset);
			int privacyStartCenterOffset = 30;
			uiConfig.setPrivacyOffsetX(privacyStartCenterOffset);
			Log.d(TAG,"privacyOffsetY: "+privacyOffsetY);
			// The privacy row takes its vertical offset straight from uiOptions.privacyOffset.y.
			uiConfig.setPrivacyOffsetY(privacyOffsetY);
			uiConfig.setPrivacyCheckboxSize(14);
			uiConfig.setCheckedImgPath("privacy_checkbox_icon_true");
			uiConfig.setUncheckedImgPath("privacy_checkbox_icon_false");
			//设置隐私条款的部分文字
			uiConfig.setPrivacyText("登录即表示您已经阅读并同意","");
			//设置隐私条款的字体颜色
			uiConfig.setAppPrivacyColor(0xff666666,0xff0085d0);
			uiConfig.setPrivacyWithBookTitleMark(true);
			//设置运营商协议名字和url
			uiConfig.setPrivacyNameAndUrlBeanList(privacyBeanList);



			int customButtonTopOffset = privacyTopOffset+24+30; //总高度 + 上方偏移量 底部偏移量
			Log.d(TAG,"customButtonTopOffset: "+customButtonTopOffset);

			// 按钮宽为屏幕宽度的 2/5，水平居中
			int buttonWidth = (int) (phoneWidth * 2 / 5 * appDensity);

			Button button = new Button(context());
			button.setText("其他手机号登录");
			button.getPaint().setFakeBoldText(true);
			button.getPaint().setTypeface(Typeface.DEFAULT_BOLD);
			button.setTextSize(12f);
			button.setTextColor(0xff0085d0);
			button.setBackground(null);
			button.setWidth(buttonWidth);

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Equal left and right margins centre the button: (1080 - 432) / 2 = 324 px.
			int horizontalOffset = (int) ((phoneWidth * appDensity) - buttonWidth) / 2;
			// setMargins takes pixels, so customButtonOffset.y is used here as a pixel value,
			// unlike the dp offsets given to the SDK.
			int verticalOffset = customButtonOffsetY;

			layoutParams.setMargins(horizontalOffset, verticalOffset, horizontalOffset, 0);
			button.setLayoutParams(layoutParams);
			uiConfig.addCustomView(button, true, new JVerifyUIClickCallback() {
				@Override
				public void onClicked(Context context, View view) {
					// Non-final reply, so the same callback can report each click while the page
					// stays open.
					sendMessage(moduleContext,true,0,"onCustomBottonClicked","onCustomBottonClicked",false);
				}
			});
			JVerificationInterface.setCustomUIWithConfig(uiConfig.build());
		}

		// These settings apply whether or not uiOptions was given; autoFinish defaults to true and
		// timeout to 5000.
		boolean isAutoFinish = moduleContext.optBoolean("isAutoFinish",true);
		int timeout = moduleContext.optInt("timeout",5000);
		LoginSettings loginSettings = new LoginSettings();
		loginSettings.setAutoFinish(isAutoFinish);
		loginSettings.setTimeout(timeout);
		loginSettings.setAuthPageEventListener(new AuthPageEventListener() {
			@Override
			public void onEvent(int cmd, String msg) {
				JSONObject result = new JSONObject();
				try {
					result.put("cmd",cmd);
					result.put("msg",msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Each auth page event is forwarded as a non-final reply with its cmd and msg, so
				// events can arrive before and alongside the final result.
				sendMessage(moduleContext,true,0,"onEvent","onEvent",result,false);
			}
		});
		JVerificationInterface.loginAuth(context(), loginSettings, new VerifyListener() {
			@Override
			public void onResult(int code, String content, String operator) {
				// Code 6000 is the only success; the token and operator come back under result,
				// and other codes send the content as the failure message.
				if(code == 6000){
					JSONObject result = new JSONObject();
					try {
						result.put("token",content);
						result.put("operator",operator);
					}catch (JSONException e){
						e.printStackTrace();
					}
					sendMessage(moduleContext, true, code, "onSuccess", "onSuccess",result,true);
				}else{
					sendMessage(moduleContext,false,code,content,"onFailure",true);
				}
			}
		});
	}


	/**
	 * Treats the device as full screen when the long side divided by the short side of the real
	 * display size is at least 1.97. 1080x2340 gives 2.17 and is true; 1080x1920 gives 1.78 and is
	 * false.
	 */
	public static boolean isAllScreenDevice(Context context) {
		// 全面屏是否全面屏的判断
		// 全面屏判断比例阈值
		float THRESHOLD = 1.97f;
		float screenRatio = 1f;
		// 仅判断一遍 是否是刘海屏即可
		if (mHasCheckFullScreen) {
			return mIsFullScreen;
		}
		// The flag is set before the checks, so an early false return (old API level or no window
		// service) is also cached for later calls.
		mHasCheckFullScreen = true;
		mIsFullScreen = false;
		// 低于 api 21的，都不会是全面屏。。。。。
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return false;
		}

		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		if (windowManager != null) {
			Display d = windowManager.getDefaultDisplay();
			Point point = new Point();
			// getRealSize reports the whole display including system bars, so the ratio does not
			// change with bar visibility.
			d.getRealSize(point);
			float longSize = 0;
			float shortSize = 0;
			// 宽高中，宽较小
			if (point.x < point.y) {
				shortSize = point.x;
				longSize = point.y;
			} else {
				shortSize = point.y;
				longSize = point.x;
			}
			screenRatio = longSize / shortSize;
			if (screenRatio >= THRESHOLD) {
				mIsFullScreen = true;
				return true;
			}
		}
		return mIsFullScreen;
	}

	public void jsmethod_dismissLoginAuthPage(final UZModuleContext moduleContext){
		JVerificationInterface.dismissLoginAuthActivity(true, new RequestCallback<String>() {
			@Override
			public void onResult(int code, String msg) {
				// Here code 0 is success; other codes send the SDK message as the failure message.
				if(code==0){
					sendMessage(moduleContext, true, code, "onSuccess", "onSuccess",true);
				}else{
					sendMessage(moduleContext, false, code, msg, "onFailure", true);
				}
			}
		});
	}

	public void jsmethod_clearPreLoginCache(UZModuleContext moduleContext){
		// The cache is cleared without any reply being sent to the module context.
		JVerificationInterface.clearPreLoginCache();
	}
}
