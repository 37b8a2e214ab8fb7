/*
 * Part of the content server stand-in (see ContentServer): who is signed in on a request and
 * who follows whom, read from the data the account handlers keep.
 */
package videopaperserver;

import com.alibaba.fastjson.JSONObject;

final class Sessions {
    private Sessions() {
    }

    /** The uid of the request's SessionId header, or null when it names no session. */
    static String uid(DataStore data, ContentServer.Request r) {
        String session = r.header("SessionId");
        if (session == null || session.isEmpty()) {
            return null;
        }
        JSONObject s = data.find("sessions", "SessionId", session);
        return s == null ? null : String.valueOf(s.get("userid"));
    }

    /** Whether user a follows user b. */
    static boolean follows(DataStore data, String a, String b) {
        for (JSONObject f : data.list("follows")) {
            if (Lists.is(f, "uid", a) && Lists.is(f, "touid", b)) {
                return true;
            }
        }
        return false;
    }
}
