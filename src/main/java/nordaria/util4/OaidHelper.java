/*
 * Obtains the OAID through MdidSdkHelper and caches it both in a static field and in the
 * "DeviceParams" preferences, together with a flag saying whether OAID is supported. loadOaid is
 * the entry point: it does nothing useful once the flag is false, and otherwise, if no value is
 * cached, it initialises JLibrary and starts a helper whose callback stores the result. initOaid
 * starts the SDK with the helper as listener, and OnSupport passes the supplier's OAID to that
 * callback. saveOaid also pushes the value into RequestData.
 */
package nordaria.util4;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.dalneno.adSdk.request.RequestData;

import nordaria.log.ErrorLogger;

public class OaidHelper implements IIdentifierListener
{
    /**
     * Static cache: null means not yet read from preferences, and "" means absent or unsupported.
     */
    public static String oaid;
    public OaidCallback callback;
    public OaidHelper(OaidCallback callback) {
        this.callback = callback;
    }

    public static void loadOaid(final Context context) {
        // The flag defaults to true, so the first run tries; once it is stored as false, later
        // calls just set "" in memory.
        if (!isOaidSupported(context)) {
            oaid = "";
            return;
        }
        // The SDK is queried only when neither memory nor preferences holds a value, so a stored
        // OAID is reused across launches.
        if (TextUtils.isEmpty(getOaid(context))) {
            try {
                // Any Throwable from JLibrary initialisation or SDK start is logged and marks the
                // device as unsupported.
                JLibrary.InitEntry(context);
                new OaidHelper(new OaidCallback() {
                    @Override
                    public void onOaidReceived(@NonNull String oaid) {
                        // An empty OAID, or the flag having been cleared in the meantime, stores
                        // "" and marks the device unsupported so later loadOaid calls skip the
                        // SDK.
                        if (!isOaidSupported(context) || TextUtils.isEmpty(oaid)) {
                            saveOaid(context, "");
                            saveSupportFlag(context, false);
                        } else {
                            saveOaid(context, oaid);
                            saveSupportFlag(context, true);
                        }
                    }
                }).initOaid(context);
            } catch (Throwable throwable){
                ErrorLogger.log(throwable);
                saveSupportFlag(context, false);
            }
        }
    }

    public static void saveOaid(Context context, String oaId) {
        // Updates memory, then RequestData, then preferences; commit writes synchronously.
        oaid = oaId;
        RequestData.updateOAID(oaId);
        SharedPreferences sp = context.getSharedPreferences("DeviceParams", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("OAID_SP", oaId);
        editor.commit();
    }

    public static String getOaid(Context context) {
        // Preferences are read only while the static field is null, so afterwards the in-memory
        // value wins, even "".
        if (oaid == null) {
            SharedPreferences sp = context.getSharedPreferences("DeviceParams", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            oaid = sp.getString("OAID_SP", "");
        }
        return oaid;
    }

    public static boolean isOaidSupported(Context context) {
        SharedPreferences sp = context.getSharedPreferences("DeviceParams", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        return sp.getBoolean("OAID_SUPPORT_SP", true);
    }

    public interface OaidCallback {
        void onOaidReceived(@NonNull String oaid);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        // A null supplier means the callback never fires and nothing is stored; isSupport itself
        // is ignored.
        if (_supplier == null) {
            return;
        }
        String oaid = _supplier.getOAID();
        if (this.callback != null) {
            this.callback.onOaidReceived(oaid);
        }
    }

    public void initOaid(final Context context) {
        int errorCode = initMdidSdk(context);
        boolean is_success = false;
        // Each result code is logged; only 1008614 and 0 count as success, and every other code,
        // including unlisted ones, stores the unsupported flag.
        if (errorCode == 1008612) {
            Log.e("xxxx获取OAID", "不支持的设备");
        } else if (errorCode == 1008613) {
            Log.e("xxxx获取OAID", "加载配置文件出错");
        } else if (errorCode == 1008611) {
            Log.e("xxxx获取OAID", "不支持的设备厂商");
        } else if (errorCode == 1008614) {
            Log.e("xxxx获取OAID", "获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程");
            is_success = true;
        } else if (errorCode == 1008615) {
            Log.e("xxxx获取OAID", "反射调用出错");
        } else if (errorCode == 0) {
            Log.e("xxxx获取OAID", "获取成功");
            is_success = true;
        }
        if (!is_success) {
            saveSupportFlag(context, is_success);
        }
    }

    public static void saveSupportFlag(Context context, boolean isSupport) {
        SharedPreferences sp = context.getSharedPreferences("DeviceParams", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("OAID_SUPPORT_SP", isSupport);
        editor.commit();
    }

    public final int initMdidSdk(@NonNull Context context) {
        // This helper is passed as the listener, which is how OnSupport receives the result.
        return MdidSdkHelper.InitSdk(context, true, this);
    }

}
