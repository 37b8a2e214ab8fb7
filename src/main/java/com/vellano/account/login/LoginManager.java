/*
 * Keeps one process-wide login state around the account library: an eagerly built singleton holds
 * the cached user record, app key and init flag, while static flags such as offline, overseas and
 * visitor mode are shared by every caller. initSdk must run before the rest, and once isInited is
 * set later calls change nothing, so the first app key and offline value stay.
 * checkLoginWithCallback decides whether a usable session exists by trying a stored session, a
 * silent auto-login or a visitor login. The open* methods store callbacks in AccountManager static
 * fields before starting an activity. Most other methods forward straight to LoginSessionManager
 * or UserAccountApi.
 */
package com.vellano.account.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import nordaria.account.AccountConfig;
import nordaria.account2.AccountManager;
import nordaria.account2.AccountManager.ActionCallback;
import nordaria.account2.AccountManager.LoginCallback;
import nordaria.account2.AccountManager.SessionListener;
import nordaria.account2.LoginSessionManager;
import nordaria.account2.UserAccountApi;
import nordaria.io.DeviceInfo;
import nordaria.log.ErrorLogger;
import nordaria.resource.ResourceBrief;
import nordaria.resource.ResourceInfo;

public class LoginManager
{
  /**
   * Computed once when the class loads; ICON_BASE_PATH nests one level below it.
   */
  public static final String BASE_DIR = Environment.getExternalStorageDirectory() + "/dalneno_account";
  public static final String ICON_BASE_PATH = BASE_DIR + "/header";
  public static final int LOGIN_RESULT_CODE_FAIL = 1;
  public static final int LOGIN_RESULT_CODE_SUCCESS = 0;
  public static int resultCode = 0;
  public static final int VISITOR_BIND_RESULT_CODE_FAIL = 1;
  public static final int VISITOR_BIND_RESULT_CODE_SUCCESS = 0;
  /**
   * Created at class load, so getInstance never returns null and needs no locking.
   */
  private static LoginManager sInstance = new LoginManager();
  private String appKey = "";
  private boolean isInited = false;
  public static boolean isOffline = false;
  public static boolean isOverseas = false;
  private String progressDialogClassName = null;
  private String sessionId = "";
  /**
   * Null means no user is known; hasUserInfo, isLoggedIn and isLogin all test only this field, and
   * loginLocally fills it with a placeholder record when auto-login yields no positive uid.
   */
  private ResourceInfo userInfo = null;
  public static boolean isVisitorBind = false;
  public static boolean isVisitorLogin = false;
  
  public static LoginManager getInstance()
  {
    return sInstance;
  }
  
  public ResourceInfo getUserInfo()
  {
    return this.userInfo;
  }
  
  public void setUserInfo(ResourceInfo resourceInfo)
  {
    this.userInfo = resourceInfo;
  }

  /**
   * Always initialises in online mode; only a direct initSdk call can pass true for offline.
   */
  public void init(Context applicationContext, String appKey)
  {
    initSdk(applicationContext, false, appKey);
  }
  
  public void initForVisitor(Context applicationContext, String appKey)
  {
    initSdk(applicationContext, false, appKey);
    // Raised after initSdk and without condition, so the visitor flag is set even when an earlier
    // init call already did the one-time setup.
    isVisitorLogin = true;
  }
  
  public void setOverseas(boolean bOverseas)
  {
    isOverseas = bOverseas;
  }
  
  public void initSdk(Context applicationContext, boolean isOffline, String appKey)
  {
    // One-time guard: a second call with a different key or offline value leaves the first values
    // in place. The flag is raised before AccountConfig.init runs.
    if (!this.isInited)
    {
      this.isInited = true;
      // The parameter shadows the static field, so the write must name the class.
      LoginManager.isOffline = isOffline;
      this.appKey = appKey;
      AccountConfig.init(applicationContext);
    }
  }
  
  public String getAppKey()
  {
    return this.appKey;
  }
  
  public String getSessionId()
  {
    return this.sessionId;
  }
  
  /**
   * Same check with a null callback, so a successful auto-login reports to nobody.
   */
  public synchronized boolean checkLogin(Context context)
  {
    return checkLoginWithCallback(context, null);
  }
  
  /**
   * Returns false at once when the network is down, even if a user is cached. With no cached user
   * it tries auto-login, then, if visitorOnDefault is set, clears userInfo when a phone is bound
   * or else falls back to a visitor login. With a cached user a valid session is enough; otherwise
   * auto-login is retried. Synchronized on the singleton, so concurrent checks run one after
   * another.
   */
  public synchronized boolean checkLoginWithCallback(Context context, LoginCallback callback)
  {
    boolean bRet = false;
    
    if (DeviceInfo.isNetworkConnected(context))
    {
      if (!hasUserInfo())
      {
        if (loginLocally(context, callback))
          bRet = true;
        else if (AccountConfig.visitorOnDefault)
        {
          // A bound phone blocks the automatic visitor login and the result stays false.
          if (AccountManager.isPhoneBound(context))
            this.userInfo = null;
          else
            bRet = AccountManager.visitorLogin(context);
        }
      }
      else 
      {
        if (LoginSessionManager.checkSession(context))
        {
          bRet = true;
        }
        else
        {
          boolean result=loginLocally(context, callback);
          if(result)
              bRet = true;
        }
      }
    }
    return bRet;
  }
  
  public String getUserName()
  {
    // Empty string rather than null when no user is cached.
    if (this.userInfo == null) {
      return "";
    }
    return this.userInfo.name;
  }
  
  public String getUserToken()
  {
    if (this.userInfo == null) {
      return "";
    }
    // The token returned is the cached record's downloadUrl field.
    return this.userInfo.downloadUrl;
  }
  
  public String getAccountId()
  {
    // getAccountId and getSessionToken return the same LoginSessionManager value; getSessionId
    // instead returns this instance's sessionId field.
    return LoginSessionManager.getSessionId();
  }
  
  public long getLocalUid(Context context)
  {
    return LoginSessionManager.getUserId(context);
  }

  public long getUid(Context context)
  {
    // Same value as getLocalUid.
    return getLocalUid(context);
  }

  public String getSessionToken()
  {
    return LoginSessionManager.getSessionId();
  }

  public boolean isLoggedIn()
  {
    return hasUserInfo();
  }

  public boolean isLogin()
  {
    return hasUserInfo();
  }
  
  public void login(Context context, LoginCallback callback)
  {
    openLoginPage(context, callback, null);
  }
  
  /**
   * The callback goes into a static field before the activity starts, so a second call before the
   * first page reports back replaces it; a null listener leaves any earlier listener in place.
   * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application context, start the
   * page.
   */
  public void openLoginPage(Context context, LoginCallback callback, SessionListener listener)
  {
    AccountManager.loginCallback = callback;
    if (listener != null) {
      AccountManager.sessionListener = listener;
    }
    Intent intent = new Intent();
    intent.setClass(context, MainActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }
  
  public void logout(Context context)
  {
    // Forwards with null and false for the remaining arguments.
    AccountManager.logout(context, null, false, null);
  }
  
  public boolean closeAccount(Context context)
  {
    return AccountManager.closeAccount(context);
  }
  
  public void openRegisterPhone(Context context, ActionCallback callback)
  {
    AccountManager.actionCallback = callback;
    Intent intent = new Intent();
    intent.setClass(context, RegisterPhoneActivity.class);
    // The TYPE extra is the only difference from openBindPhone, which sends 2 to the same
    // activity. No NEW_TASK flag is set here, unlike openLoginPage, so the context should be an
    // Activity.
    intent.putExtra("TYPE", 3);
    context.startActivity(intent);    
  }
  
  public void openUpdatePhone(Context context, ActionCallback callback)
  {
    AccountManager.actionCallback = callback;
    Intent intent = new Intent();
    intent.setClass(context, UpdatePhoneActivity.class);
    // UpdatePhoneActivity gets TYPE 5 here and 4 from openChangePhone.
    intent.putExtra("TYPE", 5);
    context.startActivity(intent);  
  }
  
  public void openBindPhone(Context context, ActionCallback callback)
  {
    AccountManager.actionCallback = callback;
    Intent intent = new Intent();
    intent.setClass(context, RegisterPhoneActivity.class);
    intent.putExtra("TYPE", 2);
    context.startActivity(intent);
  }
	  
  public void openChangePhone(Context context, ActionCallback callback)
  {
    AccountManager.actionCallback = callback;
    Intent intent = new Intent();
    intent.setClass(context, UpdatePhoneActivity.class);
    intent.putExtra("TYPE", 4);
    context.startActivity(intent);  
  }
  
  /**
   * Returns true whenever LoginSessionManager.autoLogin succeeds, whatever the uid. A positive uid
   * calls UserAccountApi.refreshUserInfo and reports success to the callback; a zero or negative
   * uid caches a placeholder ResourceInfo instead and does not call the callback.
   */
  private boolean loginLocally(Context context, LoginCallback callback)
  {
    boolean bRet=true;
    if (LoginSessionManager.autoLogin(context))
    {
      if (LoginSessionManager.getUserId(context) > 0L)
      {
        UserAccountApi.refreshUserInfo(context);
        if (callback != null)
          callback.onLoginResult(LOGIN_RESULT_CODE_SUCCESS, 0);
      }
      else
      {
        // no positive uid: keep a local visitor record
        ResourceInfo resourceInfo = new ResourceInfo();
        // The non-positive uid is kept in createTime, for example a uid of -42 is stored as -42.
        resourceInfo.createTime = LoginSessionManager.getUserId(context);
        // needsPhoneBinding reads this flag to recognise the placeholder.
        resourceInfo.selected = true;
        getInstance().setUserInfo(resourceInfo);
      }
    }
    else bRet=false;
    return bRet;
  }
    
  public boolean hasUserInfo()
  {
    return this.userInfo != null;
  }
  
  public String uploadAvatar(Context context, Handler handler, Bitmap bitmap, String imageType)
  {
    return UserAccountApi.uploadHeadPortraitWithCompression(context, handler, bitmap, imageType);
  }
  
  public boolean updateUserInfo(Activity activity, Handler handler)
  {
    return UserAccountApi.updateUserInfo(activity, handler);
 }
  
  public boolean updateNickname(Activity activity, Handler handler, String nickName)
  {
    return UserAccountApi.updateNickname(activity, handler, nickName);
  }

  public void refreshThirdPartyBindInfo(Context context)
  {
    UserAccountApi.refreshThirdPartyBindInfo(context);
  }
  
  public boolean isLoginByPhone(Context context)
  {
    return LoginSessionManager.isLoginByPhone(context);
  }
  
  public boolean needsPhoneBinding(Context context)
  {
    // True for the placeholder record made by loginLocally, or, when visitorOnDefault is set,
    // whenever the stored uid is negative, even with userInfo null; for example uid -5 gives true.
    // A uid of exactly 0 with no placeholder gives false.
    return (this.userInfo != null && this.userInfo.selected) || (AccountConfig.visitorOnDefault &&  LoginSessionManager.getUserId(context) < 0L);
  }
  
  // 根据用户Id取用户资料
  public ResourceBrief getUserInfoById(Context context, long userId)
  {
 	  return UserAccountApi.getOtherUserInfo(context, userId,true);
  }

  /**
   * These five password methods forward to UserAccountApi and return its result unchanged.
   */
  public boolean setImmaturityPassword(Activity activity, String password)
  {
	  return UserAccountApi.setImmaturityPassword(activity, password);
  }
  
  public boolean changeImmaturityPassword(Activity activity, String oldPassword, String newPassword)
  {
	  return UserAccountApi.changeImmaturityPassword(activity, oldPassword, newPassword);
  }
  
  public boolean checkImmaturityPassword(Activity activity, String password)
  {
	  return UserAccountApi.checkImmaturityPassword(activity, password);
  }
  
  public boolean hasImmaturityPassword(Activity activity)
  {
	  return UserAccountApi.hasImmaturityPassword(activity);
  }
  
  public boolean clearImmaturityPassword(Activity activity, String oldPassword)
  {
	  return UserAccountApi.clearImmaturityPassword(activity, oldPassword);
  }
  
  public ProgressDialog createProgressDialog(Context context)
  {
    // use a configured ProgressDialog subclass if one is set
    if (!TextUtils.isEmpty(this.progressDialogClassName)) {
      try
      {
        // The named class must be a ProgressDialog subclass with a public constructor taking a
        // Context; a missing class or constructor, a failing constructor or a wrong type at the
        // cast is logged and the plain dialog below is returned.
        Object object=Class.forName(this.progressDialogClassName).getConstructor (new Class[] { Context.class }).newInstance (new Object[] { context });
        return (ProgressDialog)object;
      }
      catch (Exception e)
      {
        ErrorLogger.log(e);
      }
    }
    // Also the result when no class name is configured.
    return new ProgressDialog(context);
  }  
}
