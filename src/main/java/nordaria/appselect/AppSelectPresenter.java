/*
 * Drives an app picker where the user checks which installed apps belong to the white list stored
 * under AppListManager.WhiteListForWxTheme. The constructor reads the stored package names into
 * selectedPackages. refresh then loads the installed apps with their icons and labels, sorts them,
 * puts two fixed packages first and marks each app checked when its package is in that set.
 * Search, toggle-all, invert and single taps change the checks on the shown apps, keep
 * selectedPackages in step and write it back through saveSelection. The inherited listener is told
 * when the shown list changes, and refresh must run before the other calls have apps to work on.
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

import nordaria.app.AppGlobals;
import nordaria.applist.AppInfo;
import nordaria.applist.AppListLoader;
import nordaria.dialog.WxthemeCancelAllTipDialog;
import nordaria.foreground.AppListManager;
import nordaria.foreground.ToastUtil2;
import nordaria.stats.StatsTracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AppSelectPresenter extends AppListPresenter {

    private Context context;
    /**
     * Every installed app after refresh, in display order.
     */
    private List<AppInfo> allApps = new ArrayList<>();
    /**
     * Either the same list object as allApps or a search result holding the same AppInfo objects,
     * so a check set here also changes the entry in allApps.
     */
    private List<AppInfo> displayApps = new ArrayList<>();
    /**
     * Package names the user has checked; saveSelection writes this set and refreshChecked reads
     * it back into the items.
     */
    private Set<String> selectedPackages = new HashSet<>();

    public AppSelectPresenter(Context context) {
        this.context = context;
        loadSelected();
    }

    /**
     * Replaces the set with the stored list, so unsaved checks are dropped; a null list leaves the
     * set empty.
     */
    private void loadSelected() {
        selectedPackages.clear();
        List<String> list = AppListManager.getListByType(AppListManager.WhiteListForWxTheme);
        if (list != null) selectedPackages.addAll(list);
    }

    /**
     * Each call rebuilds allApps from the installed apps and clears any search, because
     * displayApps points back at the full list.
     */
    @Override
    public void refresh() {
        allApps = AppListLoader.getInstalledApps(AppGlobals.getAppContext());
        AppListLoader.loadIcons(allApps);
        AppListLoader.loadLabels(allApps);
        AppListLoader.sortByName(allApps);
        moveFavoritesToTop();
        displayApps = allApps;
        applyCheckedState();
    }

    /**
     * Removes the two fixed packages through the iterator, so the loop isn't broken, then
     * reinserts them at index 0 in fixed order. A package that isn't installed is skipped, and
     * with neither present the list is unchanged.
     */
    private void moveFavoritesToTop() {
        AppInfo qq = null, wx = null;
        Iterator<AppInfo> it = allApps.iterator();
        while (it.hasNext()) {
            AppInfo app = it.next();
            if ("com.tencent.mobileqq".equals(app.getPackageName())) { qq = app; it.remove(); }
            if ("com.tencent.mm".equals(app.getPackageName())) { wx = app; it.remove(); }
        }
        List<AppInfo> top = new ArrayList<>();
        if (qq != null) top.add(qq);
        if (wx != null) top.add(wx);
        allApps.addAll(0, top);
    }

    /**
     * Runs over allApps rather than displayApps because refresh has just rebuilt the full list.
     */
    private void applyCheckedState() {
        for (AppInfo app : allApps) {
            app.setEnabled(selectedPackages.contains(app.getPackageName()));
        }
    }

    @Override
    public List<AppInfo> getItems() { return displayApps; }

    /**
     * Only the positive button runs a search; cancel keeps the current list.
     */
    @Override
    public void showSearchDialog() {
        final View v = LayoutInflater.from(context).inflate(R.layout.fp_view_dialog_input, null);
        final EditText edt = (EditText) v.findViewById(R.id.fp_edit_text);
        edt.setHint(R.string.fp_search_app_hint);
        new AlertDialog.Builder(context)
                .setTitle(R.string.fp_search_dialog_title)
                .setView(v)
                .setPositiveButton(R.string.fp_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        search(edt.getText().toString());
                    }
                })
                .setNegativeButton(R.string.common_button_cancel, null)
                .create()
                .show();
    }

    /**
     * An empty key restores the full list. Otherwise the key is trimmed and lowercased and matched
     * as a substring of each lowercased app name, so " Map " becomes "map" and matches "Maps". A
     * key of only spaces trims to empty and matches every app. With no match a toast is shown and
     * the previous list stays, with no listener call.
     */
    private void search(String key) {
        if (TextUtils.isEmpty(key)) {
            displayApps = allApps;
        } else {
            key = key.trim().toLowerCase();
            List<AppInfo> result = new ArrayList<>();
            for (AppInfo app : allApps) {
                if (app.getAppName().toLowerCase().contains(key)) {
                    result.add(app);
                }
            }
            if (result.size() == 0) {
                ToastUtil2.showCenteredRes(R.string.fp_search_app_null);
                return;
            }
            displayApps = result;
        }
        notifyListener();
    }

    @Override
    public void toggleAll() {
        // If any shown app is unchecked, every shown app gets checked; only when all of them are
        // already checked are they all unchecked. Apps hidden by a search keep their state.
        boolean hasUnchecked = false;
        for (AppInfo app : displayApps) {
            if (!app.getEnabled()) { hasUnchecked = true; break; }
        }
        for (AppInfo app : displayApps) {
            if (hasUnchecked) {
                selectedPackages.add(app.getPackageName());
            } else {
                selectedPackages.remove(app.getPackageName());
            }
        }
        // Nothing selected: fall back to the default white list
        if (selectedPackages.size() == 0) {
            selectedPackages.addAll(Arrays.asList(AppListManager.DefaultWhiteList));
            // This branch skips saveSelection: the stored list is cleared and the default applied.
            // The default packages were put into the set so that refreshChecked shows them
            // checked.
            AppListManager.clearWxThemeList();
            AppListManager.applyDefaultWxThemeList();
            StatsTracker.clearTag("tag_select_all_scene");
        } else {
            saveSelection();
            StatsTracker.setTag("tag_select_all_scene");
        }
        // Checks are recomputed from the set rather than flipped directly, so the fallback
        // defaults show up too.
        refreshChecked();
        notifyListener();
    }

    @Override
    public void invertSelection() {
        // Flips every shown app and mirrors each flip into the set, then saves once; if that
        // empties the set, saveSelection may show the confirm dialog.
        for (AppInfo app : displayApps) {
            app.setEnabled(!app.getEnabled());
            if (app.getEnabled()) {
                selectedPackages.add(app.getPackageName());
            } else {
                selectedPackages.remove(app.getPackageName());
            }
        }
        saveSelection();
        notifyListener();
    }

    @Override
    public boolean selectAt(int pos) {
        // pos indexes displayApps, so it follows any search result, and an index outside it
        // throws. Unlike the other selection calls this doesn't notify the listener; true means an
        // item changed.
        AppInfo app = displayApps.get(pos);
        if (app != null) {
            app.setEnabled(!app.getEnabled());
            if (app.getEnabled()) {
                selectedPackages.add(app.getPackageName());
                // The analytics event is logged only when an app becomes checked.
                Analytics.logEvent(context, 31000014, R.string.background_wp_cfg_scene_select_one);
            } else {
                selectedPackages.remove(app.getPackageName());
            }
            saveSelection();
            return true;
        }
        return false;
    }

    private void saveSelection() {
        // An empty set is never written as a list. With an existing WX theme config the user is
        // asked through a dialog; without one the stored list is just cleared. A non-empty set
        // replaces the stored list.
        if (selectedPackages.size() == 0) {
            if (ForegroundPaperFacade.hasWXThemeConfig()) {
                showConfirmDialog();
            } else {
                AppListManager.clearWxThemeList();
            }
        } else {
            AppListManager.saveListFromSet(AppListManager.WhiteListForWxTheme, selectedPackages);
        }
    }

    private void showConfirmDialog() {
        new WxthemeCancelAllTipDialog(context, new WxthemeCancelAllTipDialog.Listener() {
            @Override
            public void onConfirm() {}

            @Override
            public void onCancel() {}

            @Override
            public void onDismiss() {
                // Whatever the user picked, dismissal reloads the set from storage and redraws the
                // checks, since the empty set itself was never saved.
                loadSelected();
                refreshChecked();
                notifyListener();
            }
        }).show();
    }

    /**
     * Only shown apps are updated; apps outside a search result keep their old flag until the next
     * refresh.
     */
    private void refreshChecked() {
        for (AppInfo app : displayApps) {
            app.setEnabled(selectedPackages.contains(app.getPackageName()));
        }
    }

    /**
     * listener comes from the superclass and may be null; it is always handed displayApps.
     */
    private void notifyListener() {
        if (listener != null) listener.onAppsChanged(displayApps);
    }
}
