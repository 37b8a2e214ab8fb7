/*
 * Event for expanding a view from the left, top or right. It carries a target tag, an expanded
 * flag, text and an auto-dismiss delay, and every instance is sent under ACTION_OPEN_EXPANDVIEW.
 */
package nordaria.event2;

/**
 * 展开相关界面动作
 */
public class ExpandViewAction extends EventAction {

    public static final String ACTION_OPEN_EXPANDVIEW = "lock_action_open_expandview";   //展开某界面
    public static final int EXPANDVIEW_POS_LEFT = 1;        //左展开
    public static final int EXPANDVIEW_POS_TOP = 2;         //上展开
    public static final int EXPANDVIEW_POS_RIGHT = 3;       //右展开
    String target;          //展开的视图标记
    boolean expanded;       //是否展开
    int position;           //展开位置
    String text;            //显示的文字内容
    int dismissDelay;       //自动消失延时

    /**
     * Defaults are not expanded, empty text and no delay; position stays 0 and target stays null
     * until they are set.
     */
    public ExpandViewAction() {
        expanded = false;
        text = "";
        dismissDelay = 0;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getDismissDelay() {
        return dismissDelay;
    }

    /**
     * 设置延时自动消失时间
     */
    public void setDismissDelay(int dismissDelay) {
        this.dismissDelay = dismissDelay;
    }

    public boolean isPositionValid() {
        // True only for 1 to 3, the three EXPANDVIEW_POS values, so the default 0 fails until
        // setPosition is called.
        return position > 0 && position < 4;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    @Override
    public String getAction() {
        return ACTION_OPEN_EXPANDVIEW;
    }
}
