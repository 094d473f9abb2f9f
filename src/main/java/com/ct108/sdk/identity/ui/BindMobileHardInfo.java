/*
 * Opens a web page that binds the device's hardware identifiers to the logged-in user. init builds
 * a query of IMSI, system ID, SIM serial, WiFi ID, server-adjusted time, IMEI and the URL-encoded
 * username. It signs these with an MD5 over mKey plus the same values, appends the query to the
 * bind URL from RequestHelper, and builds a screen-sized title-less dialog. Show calls init every
 * time, so each opening gets a fresh timestamp and signature, then shows the dialog and loads the
 * URL in its WebView.
 */
package com.ct108.sdk.identity.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.core.RequestHelper;
import com.ct108.sdk.profile.ProfileManager;
import com.ct108.sdk.util.SystemUtil;
import com.uc108.gamecenter.commonutils.utils.HardwareUtil;
import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;
import com.uc108.gamecenter.commonutils.utils.StringUtils;

import java.net.URLEncoder;
import java.util.Locale;

/**
 * 说明  绑定硬件信息页
 */
public class BindMobileHardInfo implements View.OnClickListener
{
	private 					Dialog         dialog       = null; 
	private 					Context		   context      = null;
	private						String         url          = null;
	private               		FrameLayout	   layoutWeb    = null;
	private 					WebView		   wv			= null;


	public BindMobileHardInfo(Context mContext) {
		this.context = mContext;
	}


	/**
	 * Same sizing as AccountToActive: full width, height reduced by the visible frame's top;
	 * context must be an Activity.
	 */
	private void setParams(WindowManager.LayoutParams lay) {
		Activity activity = (Activity)context;
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		Rect rect= new Rect(); 
		View view = activity.getWindow().getDecorView();
		view.getWindowVisibleDisplayFrame(rect);
		
		lay.height = dm.heightPixels-rect.top;   
	    lay.width = dm.widthPixels;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		String userName = ProfileManager.getInstance().getUserProfile().getUsername();
		// Only the query uses the encoded name; the signature uses the raw userName.
		String encodeName = URLEncoder.encode(userName);
		String mKey = "YOUR_SIGN_KEY";
		// Seconds rather than milliseconds, to match the Time parameter.
		long currentTime = System.currentTimeMillis()/1000;
		// Example: a local time of 1000 s with a getDiffTime() of 30 gives Time=970.
		long deltaTime = CT108SDKManager.getInstance().getServeConfig().getDiffTime();
		// 换算为服务器时间
		currentTime = currentTime - deltaTime;
		// The MD5 covers the values in this concatenation order, which differs from their order in
		// the query.
		String signBeforeMD5 = mKey + userName +
				HardwareUtil.getImei() + 
				HardwareUtil.getImsi() + 
				HardwareUtil.getSimSerialNumber() + 
				HardwareUtil.getSystemId() +
				HardwareUtil.getWifiId() + 
				currentTime;
		
		String sign = StringUtils.MD5(signBeforeMD5);
		// Locale.US keeps %d in ASCII digits whatever the device locale.
		String param = String.format(Locale.US, "ImsiID=%s&SystemID=%s&SimSerialNO=%s&Sign=%s&WifiID=%s&Time=%d&ImeiID=%s&UserName=%s", 
				HardwareUtil.getImsi(), 
				HardwareUtil.getSystemId(), 
				HardwareUtil.getSimSerialNumber(),
				sign, 
				HardwareUtil.getWifiId(), 
				currentTime,  
				HardwareUtil.getImei(), 
				encodeName);
		
		// The hardware values go into the query unencoded; only UserName is URL-encoded.
		url = RequestHelper.getInstance().getBindHardInfoUrl() + "?" + param;
		layoutWeb = (FrameLayout)LayoutInflater.from(context).inflate(
				PackageUtilsInCommon.getIdByName(context,"layout","ct108_bind_mobile_info"), null);
		
		
		
		dialog = new Dialog(SystemUtil.getContextThemeWrapper(context));

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(layoutWeb);
		WindowManager.LayoutParams lay = dialog.getWindow().getAttributes();
		setParams(lay);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {

			}
		});
		
		View v_back = layoutWeb.findViewById(PackageUtilsInCommon.getIdByName(context, "id", "back"));
		if (v_back != null) {
			v_back.setOnClickListener(this);
		}
	}

	public void Show() {
		// No URL check here, because init always builds the URL and the dialog.
		init();
		if (null != dialog) {
			dialog.show();
		}
		else {
			return;
		}

		
		wv =  (WebView) layoutWeb.findViewById(PackageUtilsInCommon.getIdByName(context, "id", "ct108_webView1"));
		
		if(wv != null) {
			wv.setWebViewClient(new WebViewClient(){
	    		@Override
	        	public boolean shouldOverrideUrlLoading(WebView view, String url) {   
	        		// Every link loads in this same WebView; returning true keeps the system from
	        		// handing the link to another app.
	        		view.loadUrl(url);   
	        		return true;
	        	} 
	    	});
			
	    	WebSettings ws = wv.getSettings();
	    	ws.setJavaScriptEnabled(true);
	    	wv.loadUrl(url);
	    }
		
		
	}
	
	@Override
	public void onClick(View v) {
		// Reached only from the back view, which init wires after creating the dialog.
		dialog.dismiss();
	}


}
