/*
 * Hosts a SapiWebView login page and routes its authorization events to a SapiLoginCallback.
 * onCreate configures and initialises SapiAccountManager before it inflates the layout that holds
 * the web view, then attaches the callback and calls loadLogin. Results from activities the web
 * view starts are forwarded back to it. A progress dialog is built here but never shown by this
 * class, and the back key finishes the screen.
 */
package com.vellano.account.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.baidu.sapi2.SapiWebView;
import com.dian91.account.R;

public class BaiduLoginActivity extends Activity
{
  /**
   * Bound to the looper of the thread that constructs the activity, so anything posted to it runs
   * there.
   */
  Handler handler = new Handler();
  /**
   * Created along with the activity and given this activity, so it exists before onCreate hands it
   * to the web view.
   */
  private com.baidu.sapi2.shell.listener.AuthorizationListener loginCallback = new SapiLoginCallback(this);

  private SapiWebView sapiWebView;
  public ProgressDialog progressDialog;

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    com.baidu.sapi2.SapiConfiguration.Builder builder = new com.baidu.sapi2.SapiConfiguration.Builder(this);
    // HTTPS is not forced for the online domain, and the product line and app name are both
    // "launcher".
    com.baidu.sapi2.SapiConfiguration configuration = builder.setProductLineInfo("launcher", "YOUR_BAIDU_APP_ID","YOUR_BAIDU_SIGN_KEY").setRuntimeEnvironment(com.baidu.sapi2.utils.enums.Domain.DOMAIN_ONLINE.forceHttps(false)).setAppName("launcher").build();
    com.baidu.sapi2.SapiAccountManager.getInstance().init(configuration);
    setContentView(R.layout.baidu_login_activity);
    this.sapiWebView = ((SapiWebView)findViewById(R.id.sapi_webview));
    this.sapiWebView.setAuthorizationListener(this.loginCallback);
    this.sapiWebView.loadLogin();

    progressDialog = new ProgressDialog(this);
    progressDialog.setMessage(getString(R.string.account_login_loading));
    progressDialog.setCancelable(true);
    
    findViewById(R.id.top_pannel_back).setOnClickListener(new BaiduLoginBackClickListener(this));
  }

  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Every result is forwarded after the superclass handles it, so the web view can complete any
    // authorization flow it started.
    this.sapiWebView.onAuthorizedResult(requestCode, resultCode, data);
  }

  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean handled = super.onKeyDown(keyCode, event);
    // Only the first back-key event (repeat count 0) finishes the activity; repeats while the key
    // is held keep whatever the superclass returned.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
    {
      handled = true;
      finish();
    }
    return handled;
  }
}
