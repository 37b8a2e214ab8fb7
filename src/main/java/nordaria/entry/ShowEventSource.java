/*
 * Holds the page and position of the current showing as shared statics; 0 means unknown.
 */
package nordaria.entry;

/**
 * Description: 当前展示来源(页面号, 位置号), 进入视频详情前设置, 0为未知
 */
public class ShowEventSource {

    public static int pageId = 0;
    public static int positionId = 0;

    public static void set(int page, int position) {
        pageId = page;
        positionId = position;
    }
}
