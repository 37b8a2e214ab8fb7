package nordaria.stat;

/**
 * The precise-statistics ids of the video detail page now shown; 0 means the statistic is not
 * kept and is skipped.
 */
public class PrecisePageIds {
    public static int PAGE_ID;
    public static int SHOW_ID;
    public static int SET_CLICK_ID;
    public static int DOWNLOAD_CLICK_ID;
    public static int LIKE_CLICK_ID;
    public static int REPLAY_ID;
}
