/*
 * Backs a checkable list of installed apps whose checked set is stored as the background whitelist
 * through AppListManager. The constructor reads the stored set, and refresh loads and orders the
 * apps and marks each one from that set. User actions edit the in-memory set, write it back,
 * re-mark the items and, except for selectAt, notify the listener. An empty selection is handled
 * apart: toggleAll restores a default list, while saveSelection either shows a tip dialog or
 * clears the stored list.
 */
package nordaria.appselect;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.foregroundpaper.ForegroundPaperFacade;
import com.dalneno.foregroundpaper.R;

import nordaria.applist.AppInfo;
import nordaria.applist.AppListLoader;
import nordaria.app.AppGlobals;
import nordaria.constants.PackageNames;
import nordaria.dialog.CancelAllTipDialog;
import nordaria.stats.StatsTracker;
import nordaria.foreground.AppListManager;
import nordaria.foreground.ToastUtil2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class BackgroundAppPresenter extends AppListPresenter {

    private Context context;
    private List<AppInfo> items = new ArrayList<>();
    private List<AppInfo> filteredItems = new ArrayList<>();
    /**
     * Package names currently checked. applySelection and syncChecked copy this set into each
     * AppInfo's enabled flag, so the flags must be resynced after it changes.
     */
    private Set<String> selectedPackages = new HashSet<>();

    public BackgroundAppPresenter(Context context) {
        this.context = context;
        // Reading the stored selection here lets refresh mark items straight away; until refresh
        // runs, getItems returns an empty list.
        loadSelection();
    }

    private void loadSelection() {
        selectedPackages.clear();
        List<String> packages = AppListManager.getListByType(AppListManager.WhiteListForBackground);
        if (packages != null) {
            selectedPackages.addAll(packages);
        }
    }

    @Override
    public void refresh() {
        items = AppListLoader.getInstalledApps(AppGlobals.getAppContext());

        AppListLoader.loadIcons(items);
        AppListLoader.loadLabels(items);
        AppListLoader.sortByName(items);

        sortApps();
        // Resets any active search, because filteredItems becomes the full list object itself, not
        // a copy.
        filteredItems = items;
        applySelection();
    }

    // 将 QQ、微信和桌面排到列表最前
    private void sortApps() {
        // Pulls the pinned packages out in one pass and reinserts them at index 0 after the name
        // sort. Example with P1 and P2 as the two fixed packages and L as the launcher:
        // name-sorted [A, L, B, P1] becomes [P1, L, A, B], and a package that is not installed is
        // left out of the front group.
        AppInfo qq = null, wx = null, home = null;
        Iterator<AppInfo> iterator = items.iterator();
        while (iterator.hasNext()) {
            AppInfo next = iterator.next();
            if ("com.tencent.mobileqq".equals(next.getPackageName())) {
                qq = next;
                iterator.remove();
            }
            if ("com.tencent.mm".equals(next.getPackageName())) {
                wx = next;
                iterator.remove();
            }
            if (next.getPackageName().equals(PackageNames.Launcher)) {
                home = next;
                iterator.remove();
            }
        }
        List<AppInfo> temp = new ArrayList<>();
        if (qq != null) temp.add(qq);
        if (wx != null) temp.add(wx);
        if (home != null) temp.add(home);
        items.addAll(0, temp);
    }

    private void applySelection() {
        for (AppInfo item : items) {
            item.setEnabled(selectedPackages.contains(item.getPackageName()));
        }
    }

    @Override
    public List<AppInfo> getItems() {
        return filteredItems;
    }

    @Override
    public void toggleAll() {
        // sel ends true if any visible item is unchecked, so a single unchecked item turns this
        // into select-all. If every item is checked, or the filter is empty, all visible items are
        // deselected.
        boolean sel = false;
        for (AppInfo item : filteredItems) {
            sel = !item.getEnabled();
            if (sel) break;
        }
        for (AppInfo item : filteredItems) {
            if (sel) {
                selectedPackages.add(item.getPackageName());
            } else {
                selectedPackages.remove(item.getPackageName());
            }
        }
        // 全部取消时恢复默认白名单
        if (selectedPackages.size() == 0) {
            // Reached only when the removal left nothing selected. The defaults go into both the
            // in-memory set and the stored list, and applySelection re-marks the whole list, not
            // just the filtered part.
            selectedPackages.addAll(Arrays.asList(AppListManager.DefaultWhiteList));
            AppListManager.clearBackgroundList();
            AppListManager.applyDefaultBackgroundList();
            StatsTracker.clearTag("tag_select_all_scene");
            applySelection();
        } else {
            // The set is non-empty here, so saveSelection only persists it and this path never
            // opens the tip dialog.
            saveSelection();
            StatsTracker.setTag("tag_select_all_scene");
        }
        syncChecked();
        notifyChanged();
    }

    @Override
    public void invertSelection() {
        // Flips each visible item and mirrors the change in the set, while items hidden by the
        // search keep their state. The save afterwards may open the tip dialog if nothing is left
        // selected.
        for (AppInfo item : filteredItems) {
            item.setEnabled(!item.getEnabled());
            if (item.getEnabled()) {
                selectedPackages.add(item.getPackageName());
            } else {
                selectedPackages.remove(item.getPackageName());
            }
        }
        saveSelection();
        notifyChanged();
    }

    @Override
    public boolean selectAt(int position) {
        // An out-of-range position throws from List.get, and false is returned only for a null
        // entry. Unlike toggleAll and invertSelection, this method does not notify the listener.
        AppInfo app = filteredItems.get(position);
        if (app != null) {
            boolean newState = !app.getEnabled();
            app.setEnabled(newState);
            if (app.getEnabled()) {
                selectedPackages.add(app.getPackageName());
                Analytics.onEvent(context, 31000013, R.string.background_wp_cfg_scene_select_one);
            } else {
                selectedPackages.remove(app.getPackageName());
            }
            saveSelection();
            return true;
        } else {
            return false;
        }
    }

    private void saveSelection() {
        // With an empty set and an existing background config, the tip dialog takes over; with an
        // empty set and no config, the stored list is cleared. A non-empty set overwrites the
        // stored whitelist.
        if (selectedPackages.size() == 0) {
            if (ForegroundPaperFacade.hasBackgroundConfig()) {
                showPermissionDialog();
            } else {
                AppListManager.clearBackgroundList();
            }
        } else {
            AppListManager.saveListFromSet(AppListManager.WhiteListForBackground, selectedPackages);
        }
    }

    private void search(String keyWords) {
        List<AppInfo> appInfos;
        // Empty or null input shows the full list again. Otherwise the match is a case-insensitive
        // substring test on app names across all items, not just the current filter; input made
        // only of spaces trims to an empty string, which every name contains.
        if (TextUtils.isEmpty(keyWords)) {
            appInfos = items;
        } else {
            keyWords = keyWords.trim().toLowerCase();
            appInfos = new ArrayList<>();
            for (AppInfo item : items) {
                if (item.getAppName().toLowerCase().contains(keyWords)) {
                    appInfos.add(item);
                }
            }
            // When nothing matches, only the toast appears: the previous filter stays and the
            // listener is not called.
            if (appInfos.size() == 0) {
                ToastUtil2.showCenteredRes(R.string.fp_search_app_null);
                return;
            }
        }
        filteredItems = appInfos;
        notifyChanged();
    }

    @Override
    public void showSearchDialog() {
        final View view = LayoutInflater.from(context).inflate(R.layout.fp_view_dialog_input, null);
        final EditText editText = (EditText) view.findViewById(R.id.fp_edit_text);
        editText.setHint(R.string.fp_search_app_hint);
        new AlertDialog.Builder(context).setTitle(R.string.fp_search_dialog_title).setView(view)
                .setPositiveButton(R.string.fp_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        search(editText.getText().toString());
                    }
                }).setNegativeButton(R.string.common_button_cancel, null).create().show();
    }

    private void showPermissionDialog() {
        final CancelAllTipDialog dialog = new CancelAllTipDialog(context, new CancelAllTipDialog.Listener() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onDismiss() {
                // Dismissal reloads the set from the stored whitelist, which replaces the empty
                // in-memory selection, and then re-marks the visible items and notifies the
                // listener.
                loadSelection();
                syncChecked();
                notifyChanged();
            }
        });
        dialog.show();
    }

    private void syncChecked() {
        for (AppInfo item : filteredItems) {
            item.setEnabled(selectedPackages.contains(item.getPackageName()));
        }
    }

    private void notifyChanged() {
        if (listener != null) {
            listener.onAppsChanged(filteredItems);
        }
    }

}
