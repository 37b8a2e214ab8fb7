package nordaria.social;

import com.vellano.account.login.LoginManager;

import nordaria.core2.RequestParams;

import java.util.Map;

/**
 * The signed request headers of the social server's two hosts: the video-paper business host
 * (ServerUrls.getPoBaseUrl, signed with the video-paper key) and the Pandahome host (signed with
 * the launcher key). Both carry the signed-in session.
 */
class RequestHeaders {

    static void addPoHeaders(Map<String, String> headers, String body) {
        RequestParams.addParamsSignedWithVideoKey(headers, body, LoginManager.getInstance().getSessionToken());
    }

    static void addPandahomeHeaders(Map<String, String> headers, String body) {
        RequestParams.addParamsWithSession(headers, body, LoginManager.getInstance().getSessionToken());
    }
}
