/*
 * Runs a web OAuth login for one of four providers chosen by the int extra "type", optionally as
 * an account-binding flow. onCreate picks the authorize URL and title, shows the title, and
 * configures a WebView with JavaScript on and form saving off. It then sets session cookies for
 * the URL through AccountManager and loads it, and from then on a LoginWebViewClient given this
 * activity and the type handles the pages. extractCode and extractOpenId read a single query value
 * out of a URL.
 */
package com.vellano.account.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.dian91.account.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonLoginActivity  extends Activity
{

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commonlogin_activity);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.account_login_loading));
		progressDialog.setCancelable(true);
		String title = "";
		// type defaults to 0, which matches no case and reaches the default branch that calls
		// finish(); isLoginForBind only changes the title, and only for types 2 and 4.
		int type = getIntent().getIntExtra("type", 0);
		isBinding = getIntent().getBooleanExtra("isLoginForBind", false);
		switch(type)
		{
		case 2:// QQ
			url = "https://graph.qq.com/oauth2.0/authorize?response_type=code&client_id=YOUR_QQ_APP_ID&redirect_uri=http://dev.example&scope=get_user_info,add_share";
			title = getString(R.string.account_login_QQ);
			if(isBinding)
			{
				title = getString(R.string.account_bind_QQ);
			}
			break;
		case 8:// 人人
			url = "https://graph.renren.com/oauth/authorize?client_id=YOUR_RENREN_APP_KEY&response_type=code&redirect_uri=http://graph.renren.com/oauth/login_success.html&scope=status_update&state=&display=touch";
			title = getString(R.string.account_login_Renren);
			break;
		case 7:// 腾讯微博
			url = "https://open.t.qq.com/cgi-bin/oauth2/authorize?client_id=YOUR_QQ_WEIBO_APP_KEY&redirect_uri=http%3a%2f%2fdev.example%2f&response_type=code&wap=2";
			title = getString(R.string.account_login_QQWeibo);			 
			break;
		case 4:// 新浪微博
			url = "https://api.weibo.com/oauth2/authorize?client_id=YOUR_WEIBO_APP_KEY&redirect_uri=https%3a%2f%2fauth.example%2fAjaxAction%2fAC_SinaLogin2.ashx&response_type=code&state=&display=mobile";
			title = getString(R.string.account_login_Weibo);
			if(isBinding)
			{
				title = getString(R.string.account_bind_Weibo);
			}
			break;
		default: finish(); break;
		}
		TextView tv = (TextView)findViewById(R.id.top_pannel_title);
		tv.setText(title);
		WebView wb = (WebView) findViewById(R.id.qq_login_webview);
		wb.requestFocus();
		WebSettings ws = wb.getSettings();
		ws.setSaveFormData(false);
		ws.setJavaScriptEnabled(true);

		ws.setDefaultTextEncodingName("utf-8");

		ws.setSupportZoom(true);
		LoginWebViewClient w = new LoginWebViewClient(this,type);
		// Called with the same url that wb.loadUrl loads next.
		nordaria.account2.AccountManager.setSessionCookie(this, url);
		wb.setWebViewClient(w);
		
		wb.loadUrl(url);
		
		findViewById(R.id.top_pannel_back).setOnClickListener(new CommonLoginBackClickListener(this));
	}
	
	/**
	 * Built in onCreate as cancelable but never shown by this class; it is public, so it can be
	 * reached from outside the activity.
	 */
	public ProgressDialog progressDialog;
	
	/**
	 * Bound to the looper of the thread that constructs the activity.
	 */
	Handler handler = new Handler();
	
	/**
	 * Returns the text after the first "code=" up to the next '&', or to the end of the string if
	 * no '&' follows; returns null if there is no "code=". Example: "x?code=ab&s=1" gives "ab" and
	 * "x?code=ab" gives "ab". A null url makes the matcher throw inside the try, which prints the
	 * stack trace and returns null.
	 */
	static String extractCode(String url)
	{
		String desir = null;
		try
		{
		    Pattern pattern = Pattern.compile("code=(.*?)&");
		    Matcher matcher = pattern.matcher(url);
		    if(matcher.find())
		    {
		    	desir = matcher.group(1);
		    }
		    else
		    {
			    pattern = Pattern.compile("code=(.*)");
			    matcher = pattern.matcher(url);
			    if(matcher.find())
			    {
			    	desir = matcher.group(1);
			    }		    	
		    }		    	    
		}
		catch (Exception e)
		{
		    e.printStackTrace();
		}
		return desir;
	}
	
	/**
	 * Unlike extractCode, it has no fallback: the openid value is found only when an '&' follows
	 * it, so "x?openid=7" returns null. A value that is found is also written to the error log.
	 */
	static String extractOpenId(String url)
	{
		String desir = null;
		try
		{
		    Pattern pattern = Pattern.compile("openid=(.*?)&");
		    Matcher matcher = pattern.matcher(url);
		    if(matcher.find())
		    {
		    	desir = matcher.group(1);
		    	Log.e("openid:", desir);	
		    }
		}
		catch (Exception e)
		{
		    e.printStackTrace();
		}
		return desir;
	}
		/**
		 * Set from the isLoginForBind extra in onCreate; false when the extra is absent.
		 */
		boolean isBinding = false;
		/**
		 * Chosen by type in onCreate and used both for the session cookie call and for loadUrl.
		 */
		String url = "";

}
