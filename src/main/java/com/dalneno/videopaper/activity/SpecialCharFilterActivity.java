/*
 * Shows a two-column grid of special-character categories with check marks and returns the user's
 * choice to the caller. start passes the category names and their selected flags. onCreate reads
 * them, sets up the toolbar, RecyclerView and buttons, then builds the item list on a background
 * task and hands it to the adapter on the UI thread. The OK button returns the adapter's filter
 * result under PARAM_FILTER_ARRAY, and the reset button is delegated to the adapter.
 */
package com.dalneno.videopaper.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.adapter.SpecialCharClassifyAdapter;
import com.dalneno.videopaper.widget.ToolbarUtils;

import nordaria.common.ActivityLauncher;
import nordaria.common.NetworkUtils;
import nordaria.common.TaskExecutor;

import java.util.ArrayList;

import com.dalneno.corelib.base.BaseAppCompatActivity;

public class SpecialCharFilterActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Keys shared by start and onCreate. The selection is read with getBooleanArrayExtra, so
     * callers must pass a boolean[].
     */
    public static final String PARAM_CLASSIFY_ARRAY = "param_classify_array";
    public static final String PARAM_CLASSIFY_ARRAY_SELECT = "param_classify_array_select";
    /** 特殊字符过滤结果数据list */
    public static final String PARAM_FILTER_ARRAY = "param_filter_array";

    /** 特殊字符快速定制过滤返回码 */
    public static final int REQ_FILTER_RESULT_CODE = 0;

    Toolbar toolbar;
    LoadStateView loadStateView;

    RecyclerView recyclerView;
    SpecialCharClassifyAdapter adapter;

    Button resetButton;
    Button okButton;
    /**
     * Column count for the grid, read once in initViews.
     */
    int spanCount = 2;

    /**
     * classifySelect runs parallel to classifyArray by index. It may be null or shorter, and
     * buildClassifyList treats missing entries as unselected.
     */
    String[] classifyArray;
    boolean[] classifySelect;

    /**
     * 打开类型索引列表界面
     *
     * @param activity
     * @param classifyArray 所有类型名称
     * @param classifySelect 类型勾选状态
     */
    public static void start(Activity activity, int requestCode, String[] classifyArray, boolean[] classifySelect) {
        Intent intent = new Intent();
        intent.setClass(activity, SpecialCharFilterActivity.class);
        intent.putExtra(PARAM_CLASSIFY_ARRAY, classifyArray);
        intent.putExtra(PARAM_CLASSIFY_ARRAY_SELECT, classifySelect);
        ActivityLauncher.startActivityForResult(activity, intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_char_filter);

        Intent intent = getIntent();
        classifyArray = intent.getStringArrayExtra(PARAM_CLASSIFY_ARRAY);
        classifySelect = intent.getBooleanArrayExtra(PARAM_CLASSIFY_ARRAY_SELECT);

        // initViews runs even when the names are missing. A null classifyArray then closes the
        // activity without loading anything.
        initViews();
        if (classifyArray == null) {
            finish();
        } else {
            loadClassifyData();
        }
    }

    @Override
    public int getStatusBarColor() {
        return getResources().getColor(R.color.colorPrimary);
    }

    @Override
    public boolean isStatusBarTintEnabled() {
        return true;
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ToolbarUtils.setToolbarTitle(toolbar, getString(R.string.nickname_filter_title));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });
        View toolbarSeparator = findViewById(R.id.toolbar_separator);
        toolbarSeparator.setVisibility(View.GONE);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, spanCount);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new SpecialCharClassifyAdapter(null);
        recyclerView.setAdapter(adapter);

        loadStateView = (LoadStateView) findViewById(R.id.load_state_view);

        okButton = (Button) findViewById(R.id.bt_ok);
        okButton.setOnClickListener(this);
        resetButton = (Button) findViewById(R.id.bt_reset);
        resetButton.setOnClickListener(this);
    }

    private void loadClassifyData() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            loadStateView.setErrorCause(getString(R.string.personal_center_no_network));
            loadStateView.showState(2);
        } else {
            loadStateView.showState(1);
            // The list is built on TaskExecutor and applied via runOnUiThread, because the adapter
            // and the views may only be touched on the UI thread.
            TaskExecutor.execute(new Runnable() {

                @Override
                public void run() {
                    final ArrayList<SpecialCharClassifyAdapter.ClassifyItem> list =
                            buildClassifyList();
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            adapter.setData(list);
                            adapter.notifyDataSetChanged();
                            if (list != null) {
                                loadStateView.showState(0);
                            } else {
                                loadStateView.showState(3);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Puts an extra item in front of the categories, so position 0 is the all-characters entry and
     * category i sits at position i + 1. That first item is selected when classifySelect is null
     * or all false. For example, names {A, B} with flags {false, true} give [all: false, A: false,
     * B: true].
     */
    private ArrayList<SpecialCharClassifyAdapter.ClassifyItem> buildClassifyList() {
        ArrayList<SpecialCharClassifyAdapter.ClassifyItem> list = new ArrayList<>();
        /*
          第一项“全部字符”
         */
        SpecialCharClassifyAdapter.ClassifyItem item = new SpecialCharClassifyAdapter.ClassifyItem();
        item.name = getString(R.string.nickname_customized_all_char);
        if (classifySelect == null || isNoneSelected()) {
            item.selected = true;
        } else {
            item.selected = false;
        }
        list.add(item);

        for (int i = 0; i < classifyArray.length; i++) {
            item = new SpecialCharClassifyAdapter.ClassifyItem();
            item.name = classifyArray[i];
            if (classifySelect != null && i < classifySelect.length) {
                item.selected = classifySelect[i];
            } else {
                item.selected = false;
            }
            list.add(item);
        }
        return list;
    }

    @Override
    public void onClick(View v) {
        if (v == resetButton) {
            adapter.reset();
        } else if (v == okButton) {
            Intent intent = new Intent();
            intent.putExtra(PARAM_FILTER_ARRAY, adapter.getFilterResult());
            // The result code is REQ_FILTER_RESULT_CODE, which is 0, the same value as
            // Activity.RESULT_CANCELED. Callers therefore need to read the PARAM_FILTER_ARRAY
            // extra rather than check for RESULT_OK.
            setResult(REQ_FILTER_RESULT_CODE, intent);
            finish();
        }
    }

    /**
     * Requires classifySelect to be non-null, which its only caller checks first. An empty array
     * counts as none selected.
     */
    private boolean isNoneSelected() {
        for (int i = 0; i < classifySelect.length; i++) {
            if (classifySelect[i]) return false;
        }
        return true;
    }
}
