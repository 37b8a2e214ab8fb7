/*
 * Plain holder for one menu entry: an action number, its title and an icon resource id.
 */
package nordaria.item;

/**
 * Description: 详情页菜单里的一项: 动作号、文字、图标
 */
public class ActionItem {

    public int action;
    public String title;
    public int iconRes;

    public ActionItem(int action, String title, int iconRes) {
        this.action = action;
        this.title = title;
        this.iconRes = iconRes;
    }
}
