package nordaria.stat;

/**
 * Statistics ids of the comment popup's clicks; 0 means the click is not counted.
 */
public class CvConfig {
    public static int VPPRESENTERID;
    public static int CVSOURCEMYPAGE;
}
