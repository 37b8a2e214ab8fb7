package nordaria.model;

/**
 * One app start ("login") kept for the statistics upload.
 */
public class LoginRecord {
    public long millis;
    public String userId;
    public int netMode;
    /** started again by the system rather than by the user */
    public boolean recall;
}
