/*
 * Wraps the account server's endpoints as static calls: login check, profile fetch and update,
 * avatar upload, third-party bindings, password flows, phone registration and binding, and a
 * separate password kept for minors. Nearly every call builds a JSON body, lets
 * LoginSessionManager.addCommonParams fill a header map from that exact body, sends it through
 * LoginSessionManager.postRequest or HttpClient.execute, and copies reply fields into the shared
 * user record held by LoginManager. Requests run on the caller's thread. The exceptions are
 * changePassword and part of registerByPhone, which hand work to AsyncExecutor. Results reach the
 * UI through a Handler, MainThread2 or a main-looper Handler. Session id, user id and auto-login
 * token live in LoginSessionManager; registration writes them, and a server code of 1 clears the
 * session id for a single retry.
 */
package nordaria.account2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.vellano.account.login.LoginManager;
import com.vellano.account.login.RegisterPhoneActivity;
import com.vellano.account.login.UserInfoActivity;
import com.dian91.account.R;

import nordaria.account.AccountUrls;
import nordaria.http.HttpClient;
import nordaria.core2.HttpResponse;
import nordaria.io.AsyncExecutor;
import nordaria.io.DeviceInfo;
import nordaria.log.ErrorLogger;
import nordaria.resource.ResourceBrief;
import nordaria.resource.ResourceInfo;
import nordaria.ui.MainThread2;

import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号相关的api
 */
public class UserAccountApi {

	public static boolean checkLoggedIn(final Context context, final Handler handler) {
		// Same as the three-argument form with notify set to true, so the caller always gets the
		// toast and the login screen when the session is not valid.
		return checkLoggedInAndNotify(context, handler, true);
	}

	public static boolean checkLoggedInAndNotify(final Context context, final Handler handler ,boolean notify) {
		final Context appContext = context.getApplicationContext();
		// When offline only the network toast is shown and the method falls through to return
		// false, even if a user is logged in; callers cannot tell "offline" apart from "not logged
		// in".
		if (!DeviceInfo.isNetworkConnected(appContext)) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					 Toast.makeText(appContext, R.string.loginsdk_net_err, Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			// Captured before posting so the Runnable chooses its message from the state seen at
			// check time, not from a later change to LoginManager.
			final boolean loggedIn = LoginManager.getInstance().hasUserInfo();
			// Both conditions are needed: hasUserInfo only says a record is cached, while
			// checkLogin is the second gate that decides whether the session is still usable.
			if (loggedIn && LoginManager.getInstance().checkLogin(appContext)) {
				return true;
			} else if (notify) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// No cached record gives the plain "log in first" text; a cached record
						// that failed checkLogin gives the session-timeout string.
						if (!loggedIn) {
							Toast.makeText(appContext, "请先登录", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(appContext, R.string.account_session_timeout, Toast.LENGTH_SHORT).show();
						}

						// 登陆
						LoginManager.getInstance().login(appContext, null);
						// The finish only happens when the caller passed an Activity itself; a
						// caller that passes an application context (as bindPhone does) keeps its
						// screen open.
						if (context instanceof Activity) {
							((Activity) context).finish();
						}
					}
				});
			}
		}
		return false;
	}

	/**
	 * 刷新用户信息
	 */
 public static void refreshUserInfo(Context context) {
     try {
         // Offline calls return silently and leave the cached user record untouched.
         if (DeviceInfo.isNetworkConnected(context)) {
             HashMap<String, String> additionalHeaders = new HashMap<String, String>();
             // The body is empty, but it is still passed to addCommonParams so the headers are
             // computed from the same string that is posted.
             String postBody = "";
             LoginSessionManager.addCommonParams(additionalHeaders, context, postBody);
             HttpResponse response = LoginSessionManager.postRequest(AccountUrls.GET_CURRENT_USER_INFO_URL, additionalHeaders, postBody);
             // On a failed or empty reply the previous user record stays in LoginManager; a new
             // ResourceInfo is only installed when the body parses.
             if (response.isSuccess()) {
                 String result = response.getBody();
                 if (!TextUtils.isEmpty(result)) {
                     JSONObject jsonRet = new JSONObject(result);

                     // Server fields are stored into the generic ResourceInfo slots exactly as
                     // written below (userid into createTime, user91id into updateTime, faceicon
                     // into version, signature into thumbUrl, and so on); updateUserInfo and
                     // bindPhone read and write the same slots, so the mapping must stay in step
                     // across all three.
                     ResourceInfo resourceInfo = new ResourceInfo();
                     resourceInfo.createTime = getIntField("userid", jsonRet);
                     resourceInfo.updateTime = getIntField("user91id", jsonRet);
                     // Only nickname is URL-decoded; every other string is taken as sent, and a
                     // missing key becomes an empty string.
                     resourceInfo.name = getDecodedStringField("nickname", jsonRet);
                     resourceInfo.description = getStringField("username", jsonRet);
                     resourceInfo.version = getStringField("faceicon", jsonRet);
                     resourceInfo.title = getStringField("smallfaceicon", jsonRet);
                     resourceInfo.subtitle = getStringField("middlefaceicon", jsonRet);
                     resourceInfo.author = getStringField("originalfaceicon", jsonRet);
                     resourceInfo.thumbUrl = getStringField("signature", jsonRet);
                     resourceInfo.iconUrl = getStringField("mail", jsonRet);
                     resourceInfo.category = getStringField("birthday", jsonRet);
                     resourceInfo.tag = getStringField("province", jsonRet);
                     resourceInfo.size = getStringField("city", jsonRet);
                     resourceInfo.previewUrl = getStringField("phonecountrycode", jsonRet);
                     resourceInfo.downloadUrl = getStringField("phonenumber", jsonRet);
                     resourceInfo.md5 = getStringField("qq", jsonRet);
                     resourceInfo.localPath = getStringField("website", jsonRet);
                     resourceInfo.type = getIntField("sex", jsonRet);
                     LoginManager loginManager = LoginManager.getInstance();
                     loginManager.setUserInfo(resourceInfo);
                     // updateTime holds user91id here, so this persists that id alongside the
                     // refreshed record; it is -1 when the field was missing or not an Integer.
                     LoginSessionManager.setUser91Id(context, resourceInfo.updateTime);
                 }
             }
         }
     } catch (Exception e) {
         // Any failure, including a malformed body, is logged and swallowed; callers get no signal
         // that the refresh did not happen.
         ErrorLogger.log(e);
     }
 }

	/**
	 * 获取其它用户的信息
	 */
	public static ResourceBrief getOtherUserInfo(Context context, long uid, boolean keptRetry) {
		try {
			if (DeviceInfo.isNetworkConnected(context)) {
				// The session is ensured before the request so the common headers carry a session;
				// the retry path below clears the session id so that the recursive call
				// establishes a fresh one.
				LoginSessionManager.ensureSession(context);
				HashMap<String, String> additionalHeaders = new HashMap<String, String>();
				JSONObject obj = new JSONObject();
				obj.put("otheruid", uid);
				String postBody = obj.toString();
				LoginSessionManager.addCommonParams(additionalHeaders, context, postBody);
				HttpResponse response = LoginSessionManager.postRequest(AccountUrls.GET_OTHER_USER_INFO_URL,
						additionalHeaders, postBody);
				if (response.isSuccess()) {
					String result = response.getBody();
					if (!TextUtils.isEmpty(result)) {
						JSONObject jsonRet = new JSONObject(result);
						// Only public profile fields are read; mail, birthday and phone details
						// are not part of this reply mapping.
						ResourceBrief resBrief = new ResourceBrief();
						resBrief.userId = getIntField("userid", jsonRet);
                        resBrief.user91Id = getIntField("user91id", jsonRet);
						resBrief.nickname = getDecodedStringField("nickname", jsonRet);
                        resBrief.faceIcon = getStringField("faceicon", jsonRet);
                        resBrief.smallFaceIcon = getStringField("smallfaceicon", jsonRet);
                        resBrief.middleFaceIcon = getStringField("middlefaceicon", jsonRet);
                        resBrief.originalFaceIcon = getStringField("originalfaceicon", jsonRet);
                        resBrief.signature = getStringField("signature", jsonRet);
                        resBrief.province = getStringField("province", jsonRet);
                        resBrief.city = getStringField("city", jsonRet);
                        resBrief.sex = getIntField("sex", jsonRet);
                        resBrief.qq = getStringField("qq", jsonRet);
                        resBrief.website = getStringField("website", jsonRet);
						return resBrief;
					}
				} else if (response.getCode() == 1) {
					if (keptRetry) {
						LoginSessionManager.setSessionId(null);
						return getOtherUserInfo(context, uid, false);
					}
				}

			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}

		// Null covers offline, a failed request, an empty body, a second code-1 reply and any
		// exception.
		return null;
	}

	/**
	 * 上传用户头像
	 */
	public static String uploadHeadPortraitWithCompression(final Context context, Handler handler, Bitmap bt,
			String imageType) {
		// Returns the server's new face-icon value on success and an empty string for every
		// failure path, so callers test with TextUtils.isEmpty rather than for null.
		try {
			if (!DeviceInfo.isNetworkConnected(context)) {
				return "";
			} else if (!LoginManager.getInstance().hasUserInfo()) {
				return "";
			} else {
				final int MAX_FACE_IMG_SIZE = 123289600;
				// The bitmap is compressed by LoginSessionManager under the given size limit and
				// format, then Base64 encoded; Base64.DEFAULT inserts line breaks, which the JSON
				// string carries as escaped newlines.
				byte[] dataArray = LoginSessionManager.compressBitmap(bt, MAX_FACE_IMG_SIZE, imageType);
				final String faceIcon = Base64.encodeToString(dataArray, Base64.DEFAULT);
				JSONObject obj = new JSONObject();
				obj.put("PhotoData", faceIcon);
				String postBody = obj.toString();
				HashMap<String, String> additionalHeaders = new HashMap<String, String>();
				LoginSessionManager.addCommonParams(additionalHeaders, context, postBody);
				// This upload bypasses LoginSessionManager.postRequest and builds the request
				// directly with HttpClient and request type 1, passing the common parameters
				// through params().
				HttpResponse response = HttpClient.execute(new HttpClient.HttpRequest.Builder()
						.url(AccountUrls.UPLOAD_HEAD_PORTRAIT_URL).params(additionalHeaders).body(postBody).type(1)
						.build());
				if (!response.isSuccess()) {
					return "";
				} else {
					String result = response.getBody();
					JSONObject jsResult = new JSONObject(result);
					// The cast needs faceicon to be a JSON string; a missing key or other type
					// throws, is logged below, and the method returns an empty string.
					result = (String) jsResult.get("faceicon");
					// The returned value is stored in the version slot, which refreshUserInfo
					// fills from faceicon and updateUserInfo sends back as faceicon.
					LoginManager.getInstance().getUserInfo().version = result;
					// Clearing icon drops the cached image for the old portrait.
					LoginManager.getInstance().getUserInfo().icon = null;
					return result;
				}
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return "";
	}

	private static String getStringField(String key, JSONObject jsObject) {
		// optString returns an empty string, not null, when the key is absent, so callers never
		// see null from this helper.
		return jsObject.optString(key);
	}

	private static String getDecodedStringField(String key, JSONObject jsObject) {
		String result = null;
		try {
			// Decodes percent escapes as UTF-8, for example "a%20b+c" becomes "a b c".
			result = URLDecoder.decode(getStringField(key, jsObject), "UTF-8");
		} catch (Exception e) {
			// A malformed escape such as a lone "%" makes decode throw, and the raw field is
			// returned unchanged instead.
			result = getStringField(key, jsObject);
		}
		return result;
	}

	private static int getIntField(String key, JSONObject jsObject) {
		// -1 is the fallback for a missing key, a non-Integer value (for example a number too
		// large for int arriving as Long, or a quoted string) or any other failure.
		int result = -1;
		try {
			// JSONObject.get throws for a missing key, so the null test never picks -1 itself; the
			// catch block does.
			result = jsObject.get(key) != null ? ((Integer) jsObject.get(key)).intValue() : -1;
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return result;
	}

	/**
	 * 更新用户的昵称
	 */
	public static boolean updateNickname(final Activity activity, final Handler handler, final String nickName) {
 	    try {
            // A false result here has already posted the toast and the login flow and may finish
            // the activity, so the method just returns false.
            if (checkLoggedIn(activity, handler)) {
                JSONObject obj = new JSONObject();
                obj.put("nickname", nickName);
                String postBody = obj.toString();
                HashMap<String, String> additionalHeaders = new HashMap<String, String>();
                LoginSessionManager.addCommonParams(additionalHeaders, activity, postBody);
                // The request is synchronous, so this method blocks the calling thread until the
                // server replies.
                final HttpResponse response = LoginSessionManager.postRequest(AccountUrls.UPDATE_USER_INFO_URL, additionalHeaders, postBody);
                if (!response.isSuccess()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The server's message is shown on the handler's thread; the method
                            // still returns false immediately without waiting for the toast.
                            Toast.makeText(activity, response.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                    return false;
                } else {
                    // Only the cached name changes; no other fields are refreshed from the server
                    // after a nickname update.
                    LoginManager.getInstance().getUserInfo().name = nickName;
                    return true;
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return false;
	}

	/**
	 * 更新用户的信息，当前支持昵称以外的信息
	 */
	public static boolean updateUserInfo(final Activity activity, final Handler handler) {
        try{
    	    if (checkLoggedIn(activity, handler)) {
                // Sends the current cached record back to the server, so fields must have been
                // edited in the LoginManager user record before calling; nickname is not part of
                // this body.
                ResourceInfo info = LoginManager.getInstance().getUserInfo();
                JSONObject obj = new JSONObject();
                obj.put("faceicon", info.version);
                // A null signature is sent as an empty string; for the other fields org.json's put
                // with a null value drops the key, so null fields are left out of the body rather
                // than cleared on the server.
                obj.put("signature", info.thumbUrl == null ? "" : info.thumbUrl);
                obj.put("birthday", info.category);
                obj.put("sex", info.type);
                obj.put("province", info.tag);
                obj.put("city", info.size);
                obj.put("qq", info.md5);
                obj.put("website", info.localPath);
                String postBody = obj.toString();
                HashMap<String, String> additionalHeaders = new HashMap<String, String>();
                LoginSessionManager.addCommonParams(additionalHeaders, activity, postBody);
                final HttpResponse response = LoginSessionManager.postRequest(AccountUrls.UPDATE_USER_INFO_URL, additionalHeaders, postBody);
                if (!response.isSuccess()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, response.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                    return false;
                } else {
                    // No local state changes on success, because the values sent already came from
                    // the cached record.
                    return true;
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return false;
	}

	/**
	 * 请求第三方账号绑定信息
	 */

    public static void refreshThirdPartyBindInfo(Context context) {
        try{
            // Requires network and a cached user record; otherwise nothing is requested and the
            // bind fields keep their old values.
            if(DeviceInfo.isNetworkConnected(context)){
                if(LoginManager.getInstance().hasUserInfo()){
                    HashMap<String,String> headers = new HashMap<String,String>();
                    // The header parameters are computed from the application context and an empty
                    // body, matching the empty body posted on the next line.
                    LoginSessionManager.addCommonParams(headers,context.getApplicationContext(),"");
                    HttpResponse response = LoginSessionManager.postRequest(AccountUrls.GET_BIND_THIRD_PART_INFO,headers,"");
                    if(response.isSuccess()){
                        String result = response.getBody();
                        // The reply body must be a JSON array of binding objects; any other shape
                        // throws and nothing is updated.
                        JSONArray array= new JSONArray(result);
                        int length = array.length();
                        ResourceInfo info = LoginManager.getInstance().getUserInfo();
                        for(int i =0;i<length;i++){
                            JSONObject obj = array.getJSONObject(i);
                            // Each account type fills its own pair of numbered fields (2, 3, 4 or
                            // 6); any other type is skipped, and a repeated type overwrites the
                            // earlier entry.
                            int accountType = (Integer) obj.get("accounttype");
                            if(accountType == 2){
                                // The String casts need accountid and accountname to be JSON
                                // strings; a failure stops the loop, but entries already copied
                                // stay in the user record.
                                info.bindAccountId2 = (String) obj.get("accountid");
                                info.bindAccountName2 = (String) obj.get("accountname");
                            }else if(accountType == 4){
                                info.bindAccountId4 = (String) obj.get("accountid");
                                info.bindAccountName4 = (String) obj.get("accountname");
                            }else if(accountType == 3){
                                info.bindAccountId3 = (String) obj.get("accountid");
                                info.bindAccountName3 = (String) obj.get("accountname");
                            }else if(accountType == 6){
                                info.bindAccountId6 = (String) obj.get("accountid");
                                info.bindAccountName6 = (String) obj.get("accountname");
                            }
                        }
                    }
                }
            }

        }catch (Exception e){
            ErrorLogger.log(e);
        }
    }

    /**
	 * 修改密码
	 * @param activity
	 * @param handler
	 * @param oldPassword
	 * @param newPassword
	 */

    public static void changePassword(final Activity activity, final Handler handler, final String oldPassword, final String newPassword) {
        // All work, including the login check and the request, runs on AsyncExecutor, so this
        // method returns at once and the outcome is reported only through the handler.
        AsyncExecutor.execute(new Runnable() {

            @Override
            public void run() {
                try{

                   // checkLoggedIn gets the Activity here, so when the session is invalid the
                   // activity can be finished by that check.
                   if(checkLoggedIn(activity,handler)){
                       final Context context = activity.getApplicationContext();
                       JSONObject obj = new JSONObject();
                       obj.put("newpassword",newPassword);
                       obj.put("oldpassword",oldPassword);
                       String postBody = obj.toString();
                       HashMap<String,String> headers = new HashMap<String,String>();
                       LoginSessionManager.addCommonParams(headers,context,postBody);
                       final HttpResponse response = LoginSessionManager.postRequest(AccountUrls.CHANGE_PASSWORD_URL,headers,postBody);
                       // The result is posted to the handler so the toast, the password save and
                       // finish() run on the handler's thread rather than the executor thread.
                       handler.post(new Runnable() {
                           @Override
                           public void run() {
                               if(!response.isSuccess()){
                                   Toast.makeText(context,response.getMessage(),Toast.LENGTH_LONG).show();
                               }else{
                                   Toast.makeText(context,"修改密码成功",Toast.LENGTH_LONG).show();
                                   // The stored password is only replaced after the server accepts
                                   // the change.
                                   LoginSessionManager.setPhoneNumberPassword(context,newPassword);
                                   activity.finish();
                               }
                           }
                       });
                   }

                }catch (Exception e){
                    ErrorLogger.log(e);
                }

            }
        });
    }

    /**
	 * 更新头像、昵称和性别
	 * @param activity
	 * @param handler
	 * @param pd
	 * @param faceicon
	 * @param nickname
	 * @param sex
	 * @return 失败时的提示信息，成功时为null
	 */
	public static String updateProfile(final Activity activity, final Handler handler, final ProgressDialog pd,final String faceicon,final String nickname,final int sex) {
		// Unlike the other updaters there is no login or network check here; the request is sent
		// directly with whatever session LoginSessionManager holds.
		try {
			final Context context = activity.getApplicationContext();
			JSONObject obj = new JSONObject();
			// Empty faceicon or nickname values are left out of the body, while sex is always
			// sent, so a caller cannot omit sex.
			if(!TextUtils.isEmpty(faceicon)){
				obj.put("faceicon", faceicon);
			}
			if(!TextUtils.isEmpty(nickname)){
				obj.put("nickname", nickname);
			}
			obj.put("sex", sex);
			String postBody = obj.toString();
			HashMap<String, String> headers = new HashMap<String, String>();
			LoginSessionManager.addCommonParams(headers, context, postBody);
			HttpResponse response = LoginSessionManager.postRequest(AccountUrls.UPDATE_USER_INFO_URL, headers,
					postBody);
			if(!response.isSuccess()){
				return response.getMessage();
			}
			// On success the account manager's login-success path runs with the activity and
			// progress dialog, and the method then returns null.
			AccountManager.onLoginSuccess(activity, pd);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		// Null means success, but an exception also ends here after logging, so a thrown error is
		// reported to the caller the same way as success.
		return null;
	}

	/**
	 * @param context
	 * @param imgBitmap
	 * @param uid
	 * @return
	 */
	public static String uploadAvatar(final Context context, Bitmap imgBitmap,long uid) {
		try {
			// A fixed jpg format and size limit are used here, unlike
			// uploadHeadPortraitWithCompression, which takes the format from its caller.
			int MAX_FACE_IMG_SIZE = 3698688;
			String imageType = "jpg";
			byte[] dataArray = LoginSessionManager.compressBitmap(imgBitmap, MAX_FACE_IMG_SIZE, imageType);
			final String faceIcon = Base64.encodeToString(dataArray, Base64.DEFAULT);
			JSONObject obj = new JSONObject();
			obj.put("PhotoData", faceIcon);
			String postBody = obj.toString();
			HashMap<String, String> additionalHeaders = new HashMap<String, String>();
			LoginSessionManager.addCommonParams(additionalHeaders, context, postBody);
			// As in uploadHeadPortraitWithCompression the request goes through HttpClient directly
			// with type 1; there is no network or login check first.
			HttpResponse response = HttpClient.execute(new HttpClient.HttpRequest.Builder()
					.url(AccountUrls.UPLOAD_HEAD_PORTRAIT_URL).params(additionalHeaders).body(postBody).type(1)
					.build());
			if (!response.isSuccess()) {
				return "";
			} else {
 				String result = response.getBody();
				JSONObject jsResult = new JSONObject(result);
				// Only the cached icon image is cleared; unlike uploadHeadPortraitWithCompression
				// the new face-icon value is returned but not stored in the user record.
				LoginManager.getInstance().getUserInfo().icon = null;
				return (String) jsResult.get("faceicon");
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return "";
	}

	/**
	 * 重置密码
	 */
    public static void resetPassword(final Activity activity, final Handler handler, String phoneNumber, String newPassword, String validateCode) {
        try{
            final Context context = activity.getApplicationContext();
            // The session is refreshed, not just ensured, before building the reset request.
            LoginSessionManager.refreshSession(context);
            JSONObject object = new JSONObject();
            // The country code is fixed, so only numbers under that code can be reset through this
            // call.
            object.put("phonecountrycode","86");
            object.put("phonenumber",phoneNumber);
            object.put("validatecode",validateCode);
            object.put("newpassword",newPassword);
            String postBody = object.toString();
            HashMap<String,String> headers = new HashMap<String,String>();
            LoginSessionManager.addCommonParams(headers,context,postBody);
            // The request runs synchronously on the caller's thread; only the result handling is
            // posted to the handler.
            final HttpResponse response = LoginSessionManager.postRequest(AccountUrls.RESET_PASSWORD_URL,headers,postBody);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(!response.isSuccess()){
                        Toast.makeText(context,response.getMessage(),Toast.LENGTH_LONG).show();
                    }else{
                        Toast.makeText(context,R.string.account_reset_pwd_success,Toast.LENGTH_LONG).show();
                        // After a successful reset the user is sent to the login screen and the
                        // current activity is closed.
                        LoginManager.getInstance().login(context,null);
                        activity.finish();
                    }
                }
            });
        }catch (Exception e){
            ErrorLogger.log(e);
        }
    }
    /**
	 * 手机号注册
	 */
    public static void registerByPhone(final Activity activity, final Handler handler, final String phoneNumber, final String newPassword,final String validatecode, final boolean keptRetry) {
        try {
            // onLoginStart fires before any network work so listeners can show progress;
            // onSessionFailed or onSessionSuccess later closes that pairing, except on the code-1
            // retry path.
            if (AccountManager.sessionListener != null) {
                AccountManager.sessionListener.onLoginStart();
            }

            final Context context = activity.getApplicationContext();
            // The network request runs on the caller's thread, so the first call must not be made
            // on a thread that forbids blocking I/O.
            LoginSessionManager.ensureSession(context);
            JSONObject object = new JSONObject();
            object.put("phonecountrycode","86");
            object.put("phonenumber",phoneNumber);
            object.put("validatecode",validatecode);
            object.put("password",newPassword);
            // The channel field carries LoginManager's app key, the same value
            // registerThirdPartyAccount sends.
            object.put("channel", LoginManager.getInstance().getAppKey());
            String postBody = object.toString();
            HashMap<String,String> headers = new HashMap<String,String>();
            LoginSessionManager.addCommonParams(headers,context,postBody);
            final HttpResponse response = LoginSessionManager.postRequest(AccountUrls.REGISTER_URL,headers,postBody);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try{
                        // On code 1 the session id is cleared and registration runs again on
                        // AsyncExecutor with keptRetry false. That allows at most one retry,
                        // and onLoginStart fires a second time for it.
                        if(response.getCode() == 1 && keptRetry){
                            LoginSessionManager.setSessionId(null);
                            AsyncExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    registerByPhone(activity,handler,phoneNumber,newPassword,validatecode,false);
                                }
                            });
                        }else if(!response.isSuccess()){
                            Toast.makeText(context,response.getMessage(),Toast.LENGTH_LONG).show();
                            if(AccountManager.sessionListener != null){
                                AccountManager.sessionListener.onSessionFailed();
                            }

                        }else{
                            if(AccountManager.sessionListener != null){
                                // The success callback fires before the body is parsed, so a parse
                                // error below is only logged and listeners still see success.
                                AccountManager.sessionListener.onSessionSuccess();
                            }

                            String result = response.getBody();
                            JSONObject jsObj = new JSONObject(result);
                            long userid = jsObj.getLong("userid");
                            // SessionId, AutoLoginToken and isnew are read with getters that throw
                            // if a key is missing; in that case nothing after the failing read is
                            // stored.
                            String sessionId = jsObj.getString("SessionId");
                            String autoLoginToken = jsObj.getString("AutoLoginToken");
                            boolean isnew = jsObj.getBoolean("isnew");
                            LoginSessionManager.setSessionId(sessionId);
                            LoginSessionManager.setUserId(context, userid);
                            LoginSessionManager.setAutoLoginToken(context, autoLoginToken);
                            // A new account sets LoginManager.isVisitorBind and opens
                            // UserInfoActivity with isShowChangeUserHeader so the user can set a
                            // portrait; an existing account reloads its profile in the background
                            // and then finishes.
                            if(isnew){
                                LoginManager.isVisitorBind = true;
                                Intent intent = new Intent();
                                intent.setClass(context,UserInfoActivity.class);
                                intent.putExtra("isShowChangeUserHeader",true);
                                activity.startActivity(intent);
                                activity.finish();
                            }else{
                                AsyncExecutor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // refreshUserInfo does network work, which is why it runs
                                        // on AsyncExecutor; the activity is finished only after
                                        // that refresh returns.
                                        refreshUserInfo(context);
                                        activity.finish();
                                    }
                                });
                            }
                        }
                    }catch (Exception e){
                        ErrorLogger.log(e);
                    }
                }

            });

        }catch (Exception e){
            ErrorLogger.log(e);
        }


    }

	/**
	 * 绑定手机
	 * @param activity
	 * @param handler
	 * @param phoneNumber
	 * @param validateCode 验证码
	 * @param isRecord 小于0时不发送isrecord参数
	 * @param markBound 成功时是否标记手机已绑定
	 * @return 请求返回码，未登录或出错时为-1
	 */
    public static int bindPhone(final Activity activity, final Handler handler, String phoneNumber, final String validateCode ,int  isRecord, boolean markBound) {
      try {

        final Context context = activity.getApplicationContext();
        // The application context is passed, so checkLoggedIn can show the login screen but cannot
        // finish this activity.
        if(!checkLoggedIn(context,handler)){
        		
        	// The pending action callback is reported and cleared on every path, which makes it a
        	// one-shot listener; here it runs on the calling thread, while the later report is
        	// posted to the main thread.
        	if( AccountManager.actionCallback != null){
				AccountManager.actionCallback.onActionResult(false);
				AccountManager.actionCallback = null;
			}
        	return -1;
        }
        JSONObject obj = new JSONObject();
        obj.put("newcountrycode", "86");
        obj.put("newnumber", phoneNumber);
        obj.put("validatecode", validateCode);
        
        // A negative isRecord leaves the isrecord field out; 0 or more is sent as given, and 1
        // also selects the "connect phone" success toast below.
        if(isRecord >= 0){
        	obj.put("isrecord", isRecord);
        }
        
        String postBody = obj.toString();
        HashMap<String, String> headers = new HashMap<String, String>();
        LoginSessionManager.addCommonParams(headers, context, postBody);
        final HttpResponse response = LoginSessionManager.postRequest(AccountUrls.BIND_PHONE_URL, headers, postBody);
        final boolean success = response.isSuccess();
        if (!success) {
       	 	MainThread2.showToast(context, response.getMessage());
        } else {
       	 	// The new number is stored in the downloadUrl slot, the same slot refreshUserInfo
       	 	// fills from phonenumber.
       	 	LoginManager.getInstance().getUserInfo().downloadUrl = phoneNumber;
      		 if(isRecord == 1){
      			MainThread2.showToastRes(context, R.string.account_connect_phone_success);
      		 }else{
      			MainThread2.showToastRes(context, R.string.account_bind_success);
      		 }
      		 // The static phoneBound flag is only set when the caller asks for it, so other
      		 // screens can read whether a bind happened.
      		 if (markBound) {
				RegisterPhoneActivity.phoneBound = true;
			}
      		 activity.finish();
        }    
        
        if( AccountManager.actionCallback != null){
			// success is final so the main-thread Runnable reports the same outcome computed here.
			MainThread2.runOnMainThread(new Runnable() {
				@Override
				public void run() {
						AccountManager.actionCallback.onActionResult(success);
						AccountManager.actionCallback = null;
				}
			});
		}
        // The raw server code is returned even on failure; -1 is reserved for the not-logged-in
        // and exception paths.
        return response.getCode();
      } catch (Exception e) {
        ErrorLogger.log(e);
      }
      return -1;
    }

    /**
	 * 发送短信验证码
	 */
    public static HttpResponse requestCheckCode(Context context, String phoneNumber){
    	// Null is returned when building or sending the request throws, so callers must check for
    	// null before reading the response.
    	HttpResponse response = null;
        try{
            JSONObject object = new JSONObject();
            object.put("phonecountrycode","86");
            object.put("phonenumber",phoneNumber);

            String postBody = object.toString();
            HashMap<String,String> headers = new HashMap<String,String>();
            LoginSessionManager.addCommonParams(headers,context,postBody);
            // The check-code request goes straight through HttpClient with request type 5 and a
            // fixed key string, and needs no logged-in user or ensured session.
            response = HttpClient.execute(new HttpClient.HttpRequest.Builder().url(AccountUrls.GET_CHECKCODE_URL).params(headers).body(postBody).type(5).key("AMdMu8yuQx:Tjzx\\wSHTI8bl").build());
        }catch (Exception e){
            ErrorLogger.log(e);
        }
        return response;
    }

    /**
     * 帐号合并
     */

    public static HttpResponse registerThirdPartyAccount(Context context ,String registerToken,String phoneNumber, String validateCode) throws JSONException {
        // Unlike the other calls this one declares JSONException and has no catch, so JSON
        // failures, including a malformed success body, reach the caller.
        LoginSessionManager.refreshSession(context);
        JSONObject object = new JSONObject();
        object.put("registertoken", registerToken);
        object.put("phonecountrycode", "86");
        object.put("phonenumber", phoneNumber);
        object.put("validatecode", validateCode);
        object.put("channel", LoginManager.getInstance().getAppKey());
        // forcephone is always sent as 1.
        object.put("forcephone",1);
        // responseString holds the request body, and the same string is used for the common
        // parameters and the post.
        String responseString = object.toString();
        HashMap<String, String> headers = new HashMap<String, String>();
        LoginSessionManager.addCommonParams(headers,context , responseString);
        HttpResponse response = LoginSessionManager.postRequest(AccountUrls.THIRD_REGISTER_URL, headers, responseString);
        // On success the session id, user id and auto-login token are stored exactly as
        // registerByPhone stores them; the response is returned in both cases for the caller to
        // inspect.
        if (response.isSuccess()) {
    /*                        登录成功        */
            String result = response.getBody();
            JSONObject json = new JSONObject(result);
            long userId = json.getLong("userid");
            String sessionId = json.getString("SessionId");
            String autoLoginToken = json.getString("AutoLoginToken");
            LoginSessionManager.setSessionId(sessionId);
            LoginSessionManager.setUserId(context, userId);
            LoginSessionManager.setAutoLoginToken(context, autoLoginToken);
        }
        return response;
    }

    /**
	 * 设置未成年人密码
	 * @param activity
	 * @param password
	 * @return
	 */
    public static boolean setImmaturityPassword(final Activity activity,String password){
        try {
            // A fresh main-looper Handler is used so the toasts from checkLoggedIn and from a
            // failed request always run on the main thread, whatever thread calls this method.
            Handler handler = new Handler(Looper.getMainLooper());
            if(checkLoggedIn(activity,handler)){
                final Context context = activity.getApplicationContext();
                final JSONObject obj = new JSONObject();
                obj.put("pwd", password);
                String postBody = obj.toString();
                HashMap<String, String> headers = new HashMap<String, String>();
                LoginSessionManager.addCommonParams(headers, context, postBody);
                final HttpResponse response = LoginSessionManager.postRequest(AccountUrls.SET_IMMATURITY_PASSWORD_URL, headers, postBody);
                if (!response.isSuccess()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, response.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                }
                // Returns the server's verdict; false also covers a failed login check and any
                // exception.
                return response.isSuccess();
            }
        }catch (Exception e){
            ErrorLogger.log(e);
        }

        return false;
    }

    /**
	 * 修改未成年人密码
	 * @param activity
	 * @param oldPassword
	 * @param newPassword
	 * @return
	 */
    public static boolean changeImmaturityPassword(final Activity activity,String oldPassword ,String newPassword){
        try {
            boolean success = false;
            // Same pattern as setImmaturityPassword: login check with a main-looper Handler,
            // synchronous post, toast on failure, server result returned.
            Handler handler = new Handler(Looper.getMainLooper());
            if(checkLoggedIn(activity,handler)){
                final Context context = activity.getApplicationContext();
                JSONObject obj = new JSONObject();
                obj.put("oldpwd", oldPassword);
                obj.put("newpwd",newPassword);
                String postBody = obj.toString();
                HashMap<String, String> headers = new HashMap<String, String>();
                LoginSessionManager.addCommonParams(headers,context,postBody);
                final HttpResponse response = LoginSessionManager.postRequest(AccountUrls.CHANGE_IMMATURITY_PASSWORD_URL,headers,postBody);
                if(!response.isSuccess()){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context,response.getMessage(),Toast.LENGTH_LONG).show();
                        }
                    });
                }
                success = response.isSuccess();

            }
            return success;
        }catch (Exception e){
            ErrorLogger.log(e);
        }

        return false;
    }

    /**
	 * 检查未成年人密码是否正确
	 * @param activity
	 * @param pwd
	 * @return
	 */
    public static boolean checkImmaturityPassword(final Activity activity,String pwd){
        try{
            // success stays false when the login check fails, so an invalid session reads as a
            // wrong password.
            boolean success = false;
            Handler handler = new Handler(Looper.getMainLooper());
            if(checkLoggedIn(activity,handler)){
                final Context context = activity.getApplicationContext();
                JSONObject obj = new JSONObject();
                obj.put("pwd",pwd);
                String postBody = obj.toString();
                HashMap<String,String> headers = new HashMap<String,String>();
                LoginSessionManager.addCommonParams(headers,context,postBody);
                HttpResponse response = LoginSessionManager.postRequest(AccountUrls.CHECK_IMMATURITY_PASSWORD_URL,headers,postBody);
                // No toast is posted on failure here, so the caller decides how to report a wrong
                // password.
                success = response.isSuccess();
            }

            return success;
        }catch (Exception e){
            ErrorLogger.log(e);
        }


        return false;
    }

    /**
	 * 是否设置了未成年人密码
	 * @param activity
	 * @return true表示设置了 ，false表示没有设置
	 */
    public static boolean hasImmaturityPassword(final Activity activity){
        try{
            boolean success = false;
            Handler handler = new Handler(Looper.getMainLooper());
            if(checkLoggedIn(activity,handler)){
                final Context context = activity.getApplicationContext();
                JSONObject obj = new JSONObject();
                // The body is an empty JSON object, "{}", and the common parameters are computed
                // from that string.
                String postBody = obj.toString();
                HashMap<String,String> headers = new HashMap<String,String>();
                LoginSessionManager.addCommonParams(headers,context,postBody);
                final HttpResponse response = LoginSessionManager.postRequest(AccountUrls.HAS_IMMATURITY_PASSWORD_URL,headers,postBody);
                if(!response.isSuccess()){
                    success = false;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context,response.getMessage(),Toast.LENGTH_LONG).show();
                        }
                    });
                }else{
                    JSONObject rspObj = new JSONObject(response.getBody());
                    // optInt yields 0 when setted is missing or not numeric, so only an explicit 1
                    // counts as a password being set.
                    int setted = rspObj.optInt("setted");
                    if(setted == 1){
                        success = true;
                    }else{
                        success = false;
                    }
                }
            }

            return success;
        }catch (Exception e){
            ErrorLogger.log(e);
        }

        return false;
    }
    /**
	 * 清除未成年人已经设置的密码
	 * @param activity
	 * @param oldPassword
	 * @return
	 */
    public static boolean clearImmaturityPassword(final Activity activity,String oldPassword){
        try {
            boolean success = false;
            Handler handler = new Handler(Looper.getMainLooper());
            // Clearing needs the current password; a wrong one yields the server's message as a
            // toast and a false result.
            if(checkLoggedIn(activity,handler)){
                final Context context = activity.getApplicationContext();
                JSONObject obj = new JSONObject();
                obj.put("oldpwd",oldPassword);
                String postBody = obj.toString();
                HashMap<String,String> headers = new HashMap<String, String>();
                LoginSessionManager.addCommonParams(headers,context,postBody);
                final HttpResponse response = LoginSessionManager.postRequest(AccountUrls.CLEAR_IMMATURITY_PASSWORD_URL,headers,postBody);
                if(!response.isSuccess()){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context,response.getMessage(),Toast.LENGTH_LONG).show();
                        }
                    });
                }

                success = response.isSuccess();
            }
            return success;
        }catch (Exception e){
            ErrorLogger.log(e);
        }
        return false;
    }
}
