/*
 * Contract for a screen of selectable installed apps: subclasses own the list and the selection,
 * and push each changed list to the registered callback.
 */
package nordaria.appselect;

import nordaria.applist.AppInfo;

import java.util.List;

public abstract class AppListPresenter {
    /**
     * May stay null, so subclasses check it before notifying.
     */
    protected AppsCallback listener;

    public void setListener(AppsCallback listener) {
        this.listener = listener;
    }

    public abstract void refresh();

    public abstract boolean selectAt(int position);

    public abstract List<AppInfo> getItems();

    public abstract void toggleAll();

    public abstract void invertSelection();

    public abstract void showSearchDialog();

    public interface AppsCallback {
        void onAppsChanged(List<AppInfo> items);
    }
}
