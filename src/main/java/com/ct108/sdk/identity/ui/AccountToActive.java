/*
 * Shows an account-activation web page for a given URL in a title-less dialog sized to the screen
 * below the status bar. Show checks the URL, has init build the dialog and the back-view handling,
 * shows the dialog, then sets up the WebView and loads the URL. The WebView keeps navigation
 * inside itself and has JavaScript on. A click on the back view dismisses the dialog.
 */
package com.ct108.sdk.identity.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.ct108.sdk.util.SystemUtil;
import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;

/**
 * 说明  账号激活页
 */
public class AccountToActive  implements View.OnClickListener
{
	private 					Dialog                        dialog       = null; 
	private 					Context								  context      = null;
	private						String                        url          = null;
	private               		FrameLayout                   layoutWeb    = null;
	private 					WebView								  wv			   = null;

	public AccountToActive(Context mContext, String url) {
		this.context = mContext;
		this.url = url;
	}

	/**
	 * Requires context to be an Activity. The height is the screen height minus the visible
	 * frame's top, for example 1920 − 72 = 1848 px, and the width is the full screen width.
	 */
	private void setParams(WindowManager.LayoutParams lay) {
		Activity activity = (Activity)context;
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		Rect rect= new Rect(); 
		View view = activity.getWindow().getDecorView();
		view.getWindowVisibleDisplayFrame(rect);
		
		lay.height = dm.heightPixels-rect.top;   //此处减去半透明状态栏高度，不加则全屏显示
	    lay.width = dm.widthPixels;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		// A null or empty URL means no dialog is built.
		if(url == null || TextUtils.isEmpty(url)) 
		{
			return ;
		}
		layoutWeb = (FrameLayout)LayoutInflater.from(context).inflate(
				PackageUtilsInCommon.getIdByName(context,"layout","ct108_account_active"), null);

		dialog = new Dialog(SystemUtil.getContextThemeWrapper(context));

		// Android requires the feature request to come before setContentView.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(layoutWeb);
		WindowManager.LayoutParams lay = dialog.getWindow().getAttributes();
		setParams(lay);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {

			}
		});
		
	    View v_back = layoutWeb.findViewById(PackageUtilsInCommon.getIdByName(context, "id", "back"));
	    if (v_back != null) {
	    	v_back.setOnClickListener(this);
		}
	    
	}

	/**
	 * activity fresh dialog and layout are built on every call. The WebView is set up only after the
	 * dialog is shown.
	 */
	public void Show() {
		
		if(url == null || TextUtils.isEmpty(url)) 
		{
			return ;
		}
		init();
		if (null != dialog) {
			dialog.show();
		}
		else {
			return ;
		}
		
		// The WebView is looked up by resource name; if the layout lacks it, the dialog stays up
		// with nothing loaded.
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
		// Only the back view registers this listener, and only after init has created the dialog.
		dialog.dismiss();
	}
}
