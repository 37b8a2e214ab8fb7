package nordaria.model;

/**
 * One usage session kept for the statistics upload.
 */
public class SessionRecord {
    public long millis;
    public String uid;
    public int netMode;
    /** started again by the system rather than by the user */
    public boolean recall;
    public int module;
}
