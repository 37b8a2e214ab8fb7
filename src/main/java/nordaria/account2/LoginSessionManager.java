/*
 * Keeps the login state in static fields backed by the "loginprefs" shared preferences, and runs
 * the session handshake with the account server. ensureSession first calls initSession to get a
 * session id plus a modulus and exponent, then submitDes3Key sends a fresh 24-character random key
 * built with those two values. postRequest later hands that key to the HTTP client.
 * addCommonParams builds the header set and Sign value for each request from cached device values
 * and the current session id, so session fields change every later signature. autoLogin combines
 * these steps to trade a stored token for a new session.
 */
package nordaria.account2;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import com.vellano.account.login.LoginManager;

import nordaria.account.AccountUrls;
import nordaria.ui.DesCipher;
import nordaria.http.HttpClient;
import nordaria.http.HttpClient.HttpRequest;
import nordaria.core2.HttpResponse;
import nordaria.io.AppConfig;
import nordaria.io.CryptoUtil;
import nordaria.io.DeviceInfo;
import nordaria.log.ErrorLogger;

/**
 * 登录会话管理器
 */
public class LoginSessionManager {

    /**
     * One preferences file holds the user id, auto-login token, phone number and password, and the
     * phone-login flag.
     */
    public static final String PREFS_NAME = "loginprefs";

    /**
     * MT and ProtocolVersion are sent as headers and are also part of the string signed in
     * addCommonParams, so changing either changes every Sign value.
     */
    public static final String MT = "4";
    public static final String ProtocolVersion = "1.0";
    /**
     * Given to the HTTP client only for the initSession request, when no session key exists yet.
     */
    public static final String CUSTOM_DESEDE_KEY = "DESEDE_KEY_PLACEHOLDER24";

    /** 缓存变量 */
    private static long cachedUserId = -1;
    private static long cachedUser91Id = -1;
    /**
     * Null means not loaded yet; getAutoLoginToken reads preferences again each time while it
     * stays null.
     */
    private static String cachedAutoLoginToken = null;
    /**
     * Null or empty means no session: ensureSession starts the handshake in that case, and
     * addCommonParams sends an empty string in its place.
     */
    private static String sessionId = null;
    /**
     * Set by submitDes3Key and reset to null when that submission fails; postRequest passes
     * whatever value it holds.
     */
    public static String des3Key = null;
    /**
     * Base64-decoded from the initSession response and read by submitDes3Key; a failed initSession
     * leaves the previous values in place.
     */
    public static byte[] modulus = null;
    public static byte[] exponent = null;

    /** 请求头参数 */
    public static String divideVersion;
    /**
     * These header values are computed on the first addCommonParams call and reused afterwards;
     * any that stays null because of an exception is computed again on the next call.
     */
    public static String supPhone;
    public static String supFirm;
    public static String imei;
    public static String imsi;
    public static String cuid;

    /**
     * Returns the cached id only when it is positive, otherwise reads preferences (0 if never
     * stored). After a failed autoLogin stores -1, every call goes back to preferences and gets -1
     * again.
     */
    public static long getUserId(Context context) {
        if (cachedUserId > 0) {
            return cachedUserId;
        } else {
            SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
            cachedUserId = preferences.getLong("login_user_id", 0);
            return cachedUserId;
        }
    }

    public static void setUserId(Context context, long userId) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
        // commit() writes synchronously on the calling thread before the cache is updated.
        preferences.edit().putLong("login_user_id", userId).commit();
        cachedUserId = userId;
    }

    public static void setUser91Id(Context context, long userId) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
        preferences.edit().putLong("login_user_91id", userId).commit();
        cachedUser91Id = userId;
    }

    public static String getAutoLoginToken(Context context) {
        if (cachedAutoLoginToken != null) {
            return cachedAutoLoginToken;
        } else {
            SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            cachedAutoLoginToken = preferences.getString("login_auto_login_token", null);
            return cachedAutoLoginToken;
        }
    }

    public static void setAutoLoginToken(Context context, String token) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        preferences.edit().putString("login_auto_login_token", token).commit();
        cachedAutoLoginToken = token;
    }

    public static String getPhoneNumber(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.getString("login_phone_number", null);
    }

    public static void setPhoneNumber(Context context, String phoneNumber) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        preferences.edit().putString("login_phone_number", phoneNumber).commit();
    }

    public static String getPhoneNumberPassword(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.getString("login_phone_number_password", null);
    }

    public static void setPhoneNumberPassword(Context context, String password) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        preferences.edit().putString("login_phone_number_password", password).commit();
    }

    public static boolean isLoginByPhone(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean("login_by_phone", false);
    }

    public static void setLoginByPhone(Context context, boolean state) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        preferences.edit().putBoolean("login_by_phone", state).commit();
    }

    /**
     * 压缩图片,返回字节数组
     */
    public static byte[] compressBitmap(Bitmap bitmap, int maxSize, String ImgFormat) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality starts at 100 and drops by 10 per pass, so at most ten more passes run, the last
        // at 0; the result can still exceed maxSize.
        int options = 100;
        // Any format string other than exactly "png" is compressed as JPEG.
        if ("png".equals(ImgFormat)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos); // 质量压缩到原来的100%
        } else {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos); // 质量压缩到原来的100%
        }
        // Each pass recompresses the original bitmap, not the previous output. Example: 300 KB at
        // quality 100 with maxSize 100 KB tries 90, 80 and so on, and stops at the first result of
        // 100 KB or less.
        while (baos.toByteArray().length > maxSize && options > 0) { // 压缩后仍大于 maxSize 则继续压缩
            options -= 10;// 每次都减少10
            baos.reset();// 重置baos即清空baos
            if ("png".equals(ImgFormat)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, options, baos); // 按 options 质量压缩
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos); // 按 options 质量压缩
            }
        }

        return baos.toByteArray();
    }

    /**
     * 电话号码是否合法
     */
    public static boolean isPhoneNumberValid(String phoneNumber) {
        // Needs at least 11 characters with no upper limit. The anchored pattern makes find()
        // match the whole string, so "12345678901" passes and "1234-5678-901" fails.
        if (phoneNumber != null && phoneNumber.length() >= 11) {
            Pattern pattern = Pattern.compile("^[0-9]*$");
            Matcher matcher = pattern.matcher(phoneNumber);
            return matcher.find();
        } else {
            return false;
        }
    }

    /**
     * 密码是否合法
     */
    public static boolean isPasswordValid(String password) {
        // Allows 6 to 18 characters drawn only from digits, letters, underscore and dot; "abc_12"
        // passes, "abc 12" fails on the space.
        if (password != null && password.length() >= 6 && password.length() <= 18) {
            Pattern pattern = Pattern.compile("^[0-9A-Za-z_.]*$");
            Matcher matcher = pattern.matcher(password);
            return matcher.find();
        } else {
            return false;
        }
    }

    /**
     * 获取密码验证信息
     */
    public static String getPasswordValidationMessage(String password) {
        // Checks length first. Any password of valid length gets the character-set message even if
        // its characters are allowed, so call it only after isPasswordValid has failed.
        if (password == null || password.length() == 0) {
            return "密码不能为空";
        } else if (password.length() < 6) {
            return "密码至少要6位";
        } else if (password.length() > 18) {
            return "密码不能超过18位";
        } else {
            return "密码只能包含数字、字母、下划线、小数点";
        }
    }

    /**
     * 产生随机字符串
     */
    public static String generateRandomString(int length) {
        // Equal to the 64 entries of the table, so nextInt(64) gives 0 to 63 and can pick every
        // character.
        int maxNum = 64;
        char ch;

        char[] str = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S',
                'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm',
                'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3', '4', '5', '6',
                '7', '8', '9', '.', '_'};

        // SecureRandom is used because the result becomes the session key in submitDes3Key; a
        // length of 0 returns an empty string.
        Random random = new SecureRandom();
        StringBuffer stringBuffer = new StringBuffer();

        for (int i = 0; i < length; i++) {
            ch = str[random.nextInt(maxNum)];
            stringBuffer.append(ch);
        }

        return stringBuffer.toString();
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static void setSessionId(String sessionId) {
        LoginSessionManager.sessionId = sessionId;
    }

    /**
     * Runs the handshake only when no session id is held. submitDes3Key runs after initSession
     * whatever its outcome.
     */
    public static void ensureSession(Context context) {
        if (TextUtils.isEmpty(getSessionId())) {
            initSession(context);

            submitDes3Key(context);
        }
    }

    /**
     * Asks the server whether the held id is still valid and clears it if not, so ensureSession
     * starts a new handshake; with no id it goes straight to ensureSession.
     */
    public static void refreshSession(Context context) {
        if (!TextUtils.isEmpty(getSessionId())) {
            if (!checkSession(context)) {
                setSessionId(null);
            }
        }

        ensureSession(context);
    }

    /**
     * Synchronized on the class, so two auto-logins never overlap. It returns false without any
     * network call when no token is stored. A server failure stores -1 and a null token, so later
     * calls stop at the token check until a new token is saved. Exceptions are logged and give
     * false.
     */
    public static synchronized boolean autoLogin(Context context) {
        boolean ret = false;
        long userId = getUserId(context);
        String autoLoginToken = getAutoLoginToken(context);
        if (TextUtils.isEmpty(autoLoginToken)) {
            return false;
        }

        ensureSession(context);

        try {
            JSONObject postObj = new JSONObject();
            postObj.put("UserId", userId);
            postObj.put("AutoLoginToken", autoLoginToken);

            String jsonStr = postObj.toString();
            HashMap<String, String> headerParams = new HashMap<String, String>();
            // The signature covers jsonStr, so the same string must be sent as the body, which is
            // why it is passed unchanged to postRequest.
            addCommonParams(headerParams, context, jsonStr);

            HttpResponse response = postRequest(AccountUrls.AUTO_LOGIN_URL, headerParams, jsonStr);

            if (!response.isSuccess()) {
                // The server code is recorded on both branches so callers can tell why login
                // failed.
                LoginManager.resultCode = response.getCode();
                setUserId(context, -1);
                setAutoLoginToken(context, null);
                LoginManager.getInstance().setUserInfo(null);
            } else {
                LoginManager.resultCode = response.getCode();
                String info = response.getBody();
                JSONObject jsonObject = new JSONObject(info);
                setUserId(context, jsonObject.getLong("userid"));
                setAutoLoginToken(context, jsonObject.getString("AutoLoginToken"));
                setSessionId(jsonObject.getString("SessionId"));
                ret = true;
            }
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }

        return ret;
    }

    /**
     * Sends no body, signs an empty content string, and uses request type 0 with the fixed key. On
     * success it stores the modulus, exponent and session id. On any failure or exception it
     * clears the session id.
     */
    private static void initSession(Context context) {
        try {
            HashMap<String, String> headerParams = new HashMap<String, String>();
            addCommonParams(headerParams, context, null);
            HttpRequest request = new HttpRequest.Builder().url(AccountUrls.INIT_SESSION_URL).params(headerParams)
                    .body((String) null).type(0).key(CUSTOM_DESEDE_KEY).build();

            HttpResponse response = HttpClient.execute(request);

            if (!response.isSuccess()) {
                setSessionId(null);
            } else {
                String info = response.getBody();
                JSONObject jsonObject = new JSONObject(info);
                modulus = Base64.decode(jsonObject.getString("Modulus"), Base64.DEFAULT);
                exponent = Base64.decode(jsonObject.getString("Exponent"), Base64.DEFAULT);
                setSessionId(jsonObject.getString("SessionId"));
                jsonObject.optInt("ForceVerifyId", -1);
            }
        } catch (Exception e) {
            ErrorLogger.logError(e);
            setSessionId(null);
        }
    }

    /**
     * Makes a new random key on every call and sends it as JSON with request type 4 and the stored
     * modulus and exponent. On a failed response or an exception des3Key becomes null.
     */
    public static void submitDes3Key(Context context) {
        try {
            des3Key = generateRandomString(24);
            JSONObject postObj = new JSONObject();
            postObj.put("Des3Key", des3Key);

            String jsonStr = postObj.toString();
            HashMap<String, String> headerParams = new HashMap<String, String>();
            addCommonParams(headerParams, context, jsonStr);

            HttpRequest request = new HttpRequest.Builder().url(AccountUrls.SUBMIT_3DES_KEY_URL).params(headerParams)
                    .body(jsonStr).type(4).modulus(modulus).exponent(exponent).build();

            HttpResponse response = HttpClient.execute(request);

            if (!response.isSuccess()) {
                des3Key = null;
            }
        } catch (Exception e) {
            ErrorLogger.logError(e);
            des3Key = null;
        }
    }

    /**
     * Signs an empty content string and sends an empty body; only the success flag of the response
     * is returned.
     */
    public static boolean checkSession(Context context) {
        HashMap<String, String> headerParams = new HashMap<String, String>();
        addCommonParams(headerParams, context, "");
        HttpRequest request = new HttpRequest.Builder().url(AccountUrls.CHECK_SESSION_URL).params(headerParams)
                .body("").type(0).build();

        HttpResponse response = HttpClient.execute(request);

        return response.isSuccess();
    }

    /**
     * A null map returns at once and a null content counts as "". If an exception occurs, the map
     * may be left partly filled and without Sign.
     */
    public static void addCommonParams(HashMap<String, String> headerParams, Context context, String content) {
        if (headerParams == null) {
            return;
        }

        if (content == null) {
            content = "";
        }

        try {
            if (divideVersion == null) {
                divideVersion = AppConfig.encode(AppConfig.getAppKeySeed(context));
            }

            if (supPhone == null) {
                supPhone = DesCipher.encrypt(DesCipher.HEADER_DES_KEY, DesCipher.HEADER_DESIV,
                        AppConfig.encode(Build.MODEL).getBytes());
            }

            if (supFirm == null) {
                supFirm = DesCipher.encrypt(DesCipher.HEADER_DES_KEY, DesCipher.HEADER_DESIV,
                        AppConfig.encode(Build.VERSION.RELEASE).getBytes());
            }

            if (imei == null) {
                imei = DesCipher.encrypt(DesCipher.HEADER_DES_KEY, DesCipher.HEADER_DESIV,
                        AppConfig.encode(DeviceInfo.getDeviceId(context)).getBytes());
            }

            if (imsi == null) {
                imsi = DesCipher.encrypt(DesCipher.HEADER_DES_KEY, DesCipher.HEADER_DESIV,
                        AppConfig.encode(DeviceInfo.getImsi(context)).getBytes());
            }

            if (cuid == null) {
                cuid = AppConfig.encode(DeviceInfo.getUniqueId(context));
            }

            String sessionId = getSessionId();
            // The empty string stands in for a missing session both in the header and in the
            // signed string.
            sessionId = (sessionId == null) ? "" : sessionId;

            String PID = AppConfig.pid + "";

            headerParams.put("PID", PID);
            headerParams.put("MT", MT);
            headerParams.put("DivideVersion", divideVersion);
            headerParams.put("SupPhone", supPhone);
            headerParams.put("SupFirm", supFirm);
            headerParams.put("IMEI", imei);
            headerParams.put("IMSI", imsi);
            headerParams.put("SessionId", sessionId);
            headerParams.put("CUID", cuid);
            headerParams.put("ProtocolVersion", ProtocolVersion);
            headerParams.put("EncryptType", "100");

            // Branch comes from the LoginManager singleton and is not part of the signed string.
            headerParams.put("Branch", LoginManager.getInstance().getSessionId());

            // 签名串：各请求头参数 + 请求内容 + 签名密钥
            String strForSigned = PID + MT + divideVersion + supPhone + supFirm + imei
                    + imsi + sessionId + cuid + ProtocolVersion + content + "YOUR_SIGN_SECRET";

            // The server must rebuild the same concatenation in the same order for Sign to match,
            // so header fields must not be reordered here.
            String sign = CryptoUtil.sign(strForSigned);

            headerParams.put("Sign", sign);
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }

    /**
     * Uses request type 6 with des3Key, so ensureSession must have run first; otherwise des3Key is
     * null when it is passed.
     */
    public static HttpResponse postRequest(String url, HashMap<String, String> headerParams, String content) {
        HttpRequest request = new HttpRequest.Builder().url(url).params(headerParams).body(content)
                .type(6).key(des3Key).build();

        return HttpClient.execute(request);
    }

    /**
     * Posts to the main looper so it can be called from background threads such as the one running
     * autoLogin; message is a string resource id.
     */
    public static void showToast(final Context context, final int message) {
        try {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                }

            });
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }
}
