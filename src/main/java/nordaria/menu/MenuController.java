/*
 * Connects a clickable view to a menu dialog. The constructor asks the registry's menu factory for
 * a provider, registers itself for refresh callbacks and loads the items, and the attached view is
 * shown only while items exist. A click opens a LockerMenuDialog on the current items. A chosen
 * item goes back to the provider together with a MenuActions object, which exposes the dialog
 * loader and passes hide requests on to the callbacks.
 */
package nordaria.menu;

import android.content.Context;
import android.view.View;

import com.baidu.screenlock.lockcore.dialog.LockerMenuDialog;

import nordaria.manifest.ComponentRegistry;

import java.util.List;

public class MenuController implements View.OnClickListener, LockerMenuDialog.MenuListener, MenuProvider.MenuRefreshListener {
    private List<MenuItem2> menuItems;
    private View view;
    private Context context;
    private MenuProvider provider;
    private MenuCallbacks callbacks;
    private MenuActions actions;

    public static interface MenuCallbacks {
        void onVisibilityChanged(boolean visible);

        com.baidu.screenlock.lockcore.dialog.DialogLoader getDialogLoader();
    }

    public MenuController(Context context) {
        this.context = context;
        MenuProviderFactory factory = ComponentRegistry.getMenuFactory();
        // Without a registered factory there is no provider, menuItems stays null and any attached
        // view stays gone.
        if (factory != null) {
            provider = factory.createProvider(context);
            provider.setMenuRefreshListener(this);
            refresh();
        }
    }

    public void attachView(View view) {
        if (view == null) {
            return ;
        }

        this.view = view;
        if (this.view != null) {
            this.view.setOnClickListener(this);
        }

        // Visibility is applied here because items may already have been loaded in the
        // constructor, before any view existed.
        refreshVisibility();
    }

    public void refreshVisibility() {
        if(view != null) {
            view.setVisibility(hasMenuItems() ? View.VISIBLE : View.GONE);
        }
    }

    public boolean hasMenuItems() {
        return menuItems != null && !menuItems.isEmpty();
    }

    @Override
    public void onClick(View v) {
        // The dialog loader is null when no callbacks have been set.
        LockerMenuDialog dialog = new LockerMenuDialog(context, obtainDialogLoader(), menuItems);
        dialog.setMenuListener(this);
        dialog.showMenu();
    }

    @Override
    public void refresh() {
        if(provider != null) {
            menuItems = provider.getMenuItems();
        }

        refreshVisibility();
    }

    public void setCallbacks(MenuCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    private com.baidu.screenlock.lockcore.dialog.DialogLoader obtainDialogLoader() {
        return this.callbacks != null ? this.callbacks.getDialogLoader() : null;
    }

    @Override
    public void onMenuItemClick(MenuItem2 menuItem2) {
        if(provider != null) {
            provider.onMenuHandle(menuItem2, getMenuActions());
        }
    }

    private MenuActions getMenuActions() {
        // Created lazily and reused, so every item click receives the same MenuActions instance.
        if(actions == null) {
            actions = new MenuActions();
        }

        return actions;
    }

    public class MenuActions {
        public com.baidu.screenlock.lockcore.dialog.DialogLoader getDialogLoader() {
            return obtainDialogLoader();
        }

        public void hideMenu() {
            if(callbacks != null) {
                callbacks.onVisibilityChanged(false);
            }
        }
    }


}
