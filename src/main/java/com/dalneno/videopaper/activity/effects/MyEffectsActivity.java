/*
 * Lists the effects currently set as foreground wallpaper and lets the user turn them all off. On
 * each resume, refreshView asks ForegroundPaperFacade for the active paper ids and shows the empty
 * layout if there are none. Otherwise it builds the grid adapter once, and loadEffects refills the
 * shared effects list in place from EffectListDatabase, in reverse of the id order. Tapping an
 * item opens its details. Switching off resets the paper, broadcasts event_effect_changed and
 * empties the list.
 */
package com.dalneno.videopaper.activity.effects;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.rv.OnItemClickListener;
import com.dalneno.foregroundpaper.ForegroundPaperFacade;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.adapter.EffectsListAdapter;
import com.dalneno.videopaper.adapter.ProxyAdapter;
import com.dalneno.videopaper.fragment.DiyTemplateListFragment;
import com.dalneno.videopaper.widget.ToolbarUtils;
import com.dalneno.videopaper.widget.rv.ListenedRecyclerView;

import nordaria.common.DisplayUtil;
import nordaria.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import com.dalneno.corelib.base.BaseAppCompatActivity;

/**
 * @desc 我的特效列表
 */
public class MyEffectsActivity extends BaseAppCompatActivity implements OnItemClickListener {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.toolbar_separator)
    View toolbarSeparator;
    @Bind(R.id.rl_switch_layout)
    View switchLayoutView;
    @Bind(R.id.cb_switch)
    CheckBox switchView;

    @Bind(R.id.ll_empty_layout)
    View emptyLayoutView;

    @Bind(R.id.my_effects_list_view)
    ListenedRecyclerView effectsListView;

    // 特效列表数据源
    private List<EffectInfo> effects = new ArrayList<>();
    /**
     * Created once in setupList, the first time effects exist. It stays null until then, which the
     * switch handler checks.
     */
    private ProxyAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_effects);
        // Views must be bound before setupToolbar runs, because it uses toolbar, toolbarSeparator
        // and switchView.
        ButterKnife.bind(this);

        setupToolbar();

        Analytics.onEvent(this, 31000004, R.string.effect_list_my_pv);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen returns to the foreground, so the list and switch reflect the
        // current paper ids.
        refreshView();
    }

    @Override
    public int getStatusBarColor() {
        return getResources().getColor(R.color.colorPrimary);
    }

    @Override
    public boolean isStatusBarColorEnabled() {
        return true;
    }

    @OnClick({R.id.tv_apply_effects})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_apply_effects:
                EffectsListActivity.start(view.getContext());

                Analytics.onEvent(this, 31000004, R.string.effect_list_my_guide);
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, int position, int id) {
        Analytics.onEvent(this, 31000004, R.string.effect_list_my_pick);
        // The EffectInfo is read from the clicked view's tag, not looked up by position. A null
        // tag makes startWithInfo do nothing.
        EffectInfo info = (EffectInfo) view.getTag();
        EffectDetailsActivity.startWithInfo(this, info);
    }

    private void refreshView() {
        boolean hasEffect = hasEffects();
        // setChecked does not fire the click listener, so syncing the switch here does not trigger
        // the on/off handling set up in setupToolbar.
        switchView.setChecked(hasEffect);
        switchLayoutView.setVisibility(hasEffect ? View.VISIBLE : View.GONE);

        // 数量大于0则显示开关和列表，否则显示空布局
        if (hasEffect) {
            if (adapter == null) {
                setupList();
            }
            loadEffects();

            effectsListView.setVisibility(View.VISIBLE);
            emptyLayoutView.setVisibility(View.GONE);
        } else {
            effectsListView.setVisibility(View.GONE);
            emptyLayoutView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 加载特效列表
     */
    private void loadEffects() {
        // Cleared first so that repeated resumes do not duplicate entries.
        effects.clear();

        List<Integer> effectIds = ForegroundPaperFacade.getPaperIds();
        EffectListDatabase database = EffectListDatabase.getInstance(getApplicationContext());
        List<EffectInfo> effectInfos = database.queryEffects(effectIds);
        // 按特效壁纸ID的顺序倒序添加
        for (int id : effectIds) {
            for (EffectInfo effect : effectInfos) {
                if (String.valueOf(id).equals(effect.effectId)) {
                    effects.add(0, effect);
                    break;
                }
            }
        }
        // The adapter is refreshed after the list has been rebuilt in place.
        adapter.refresh();
    }

    private void setupList() {
        effectsListView.setEnableListen(true);
        // Three columns; the item decoration below is given the same span count so the spacing
        // matches.
        effectsListView.setLayoutManager(new GridLayoutManager(this, 3));
        // A 5dp gap, converted to pixels for the current screen density.
        int margin = DisplayUtil.dip2px(this, 5.0F);
        effectsListView.addItemDecoration(new DiyTemplateListFragment.EvenItemDecoration(margin, 3));
        //设置适配器
        adapter = new ProxyAdapter(new EffectsListAdapter(effects, this, false));
        effectsListView.setAdapter(adapter);
    }

    private void setupToolbar() {
        ToolbarUtils.setToolbarTitle(toolbar, getString(R.string.my_effects_title));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbarSeparator.setVisibility(View.GONE);

        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click has already toggled the box, so isChecked gives the new state. Checked
                // means off-to-on, which only opens the effects catalogue and changes no paper.
                if (switchView.isChecked()) {
                    EffectsListActivity.start(view.getContext());

                    Analytics.onEvent(MyEffectsActivity.this, 31000004, R.string.effect_list_my_switch_on);
                } else {
                    // 开->关
                    Analytics.onEvent(MyEffectsActivity.this, 31000004, R.string.effect_list_my_switch_off);
                    //关闭特效壁纸
                    ForegroundPaperFacade.resetPaper();
                    // Listeners for event_effect_changed on the EventBus are told that the effect
                    // wallpaper was reset; no bundle is attached.
                    EventBus.getInstance().sendEvent("event_effect_changed", (Bundle) null);
                    //清空列表
                    effects.clear();
                    // The adapter is null if the list was never set up on this screen.
                    if (adapter != null) {
                        adapter.refresh();
                    }
                    effectsListView.setVisibility(View.GONE);
                    emptyLayoutView.setVisibility(View.VISIBLE);
                    //隐藏开关面板
                    switchLayoutView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 是否有特效壁纸
     */
    private boolean hasEffects() {
        // True when at least one foreground paper id is returned.
        List<Integer> effectIds = ForegroundPaperFacade.getPaperIds();
        return !effectIds.isEmpty();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MyEffectsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
