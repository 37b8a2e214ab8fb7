package nordaria.model;

import java.util.Map;

/**
 * One stored statistics event: an analytics event (module, id, label, parameters) or an ad show /
 * click record (page, position, resource, show times).
 */
public class EventRecord {
    public int module;
    public int type;
    public int id;
    public int eventId;
    public String label;
    public long millis;
    public int netMode;
    public String uid;
    public String userId;
    public long session;
    public long sessionId;
    public boolean recall;
    /** free-form extra data, cut to 200 characters */
    public String extendData;
    public String extentData;
    public Map<String, String> params;
    public Map<String, String> paramMap;
    /** params as a JSON object string */
    public String paramsJson;

    public int pageId;
    public int posId;
    public int sourceId;
    public int resId;
    public int resType;
    public long startShowTime;
    public long endShowTime;
}
