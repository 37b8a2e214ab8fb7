/*
 * Base for pluggable menu sources. Subclasses supply the item list and handle item clicks, and
 * reloadMenu lets a subclass ask its listener, such as MenuController, to fetch the items again.
 */
package nordaria.menu;

import android.content.Context;

import java.util.List;

public abstract class MenuProvider {

    protected Context context;

    private MenuRefreshListener menuRefreshListener;

    /**
     * Subclasses need a public constructor that takes only a Context, because MenuProviderFactory
     * creates them by reflection through that signature.
     */
    public MenuProvider(Context context) {
        this.context = context;
    }

    public void setMenuRefreshListener(MenuRefreshListener menuRefreshListener) {
        this.menuRefreshListener = menuRefreshListener;
    }
    public Context getContext() {
        return context;
    }

    public void reloadMenu() {
        if(menuRefreshListener != null) {
            menuRefreshListener.refresh();
        }
    }

    /**
     * 获得实现提供的 MenuItem2
     *
     * @return 菜单内容
     */
    public abstract List<MenuItem2> getMenuItems();

    /**
     * @param item 菜单项
     * @param actions 可用操作
     */
    protected abstract void onMenuHandle(MenuItem2 item, MenuController.MenuActions actions);

    public static interface MenuRefreshListener {
        void refresh();
    }
}
