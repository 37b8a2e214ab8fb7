package nordaria.remote;

import com.vellano.account.login.LoginManager;

import nordaria.core2.RequestParams;

import java.util.Map;

/**
 * Signed request headers of the plugin's social requests, carrying the signed-in session: the
 * video-paper business host is signed with the video-paper key, the launcher host with the
 * launcher key.
 */
class HeaderUtil {

    static void addHeaders(Map<String, String> headers, String body) {
        RequestParams.addParamsSignedWithVideoKey(headers, body, LoginManager.getInstance().getSessionToken());
    }

    static void addLauncherHeaders(Map<String, String> headers, String body) {
        RequestParams.addParamsWithSession(headers, body, LoginManager.getInstance().getSessionToken());
    }
}
