package nordaria.model;

/**
 * A crash kept for upload: the stack trace, when it happened and in which app version.
 */
public class CrashRecord {
    public String log;
    public long millis;
    public String versionName;
}
