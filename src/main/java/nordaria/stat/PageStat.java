package nordaria.stat;

/**
 * The statistics page id of the detail container now shown; 0 means no page statistics.
 */
public class PageStat {
    public static int currentPageId;
}
