package nordaria.record;

/**
 * What the next recording session starts with: the topic it is made for and the extra data that
 * goes with the published video. Both are cleared ("") before a plain start.
 */
public class RecordParams {

    public static String topic = "";
    public static String extra = "";

    public static synchronized void set(String topic, String extra) {
        RecordParams.topic = topic == null ? "" : topic;
        RecordParams.extra = extra == null ? "" : extra;
    }
}
