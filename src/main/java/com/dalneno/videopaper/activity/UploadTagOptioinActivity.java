/*
 * Screen for choosing topic tags for an upload and handing them back to the caller as a JSON array
 * string. Tags the caller has already chosen arrive in the same JSON form and are toggled into
 * OptionTagAdapter before the grid loads. The adapter reports load results back through
 * AdLoadListener, which drives LoadStateView. Taps go through onItemClick, which limits the
 * selection to one tag and, when a positive max text length is given, to that length; the menu's
 * choice action packs the selection into the result and finishes.
 */
package com.dalneno.videopaper.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalneno.corelib.base.BaseAppCompatActivity;
import com.dalneno.corelib.util.StatusBarUtil;
import com.dalneno.corelib.util.ToastUtils;
import com.dalneno.corelib.widget.GridItemDecoration;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.adapter.OptionTagAdapter;
import com.dalneno.videopaper.adapter.recyclerview.AdLoadListener;
import com.dalneno.videopaper.adapter.recyclerview.OnItemClickCallback;
import com.dalneno.videopaper.model.OptionTagItem;
import com.dalneno.videopaper.widget.ToolbarHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadTagOptioinActivity extends BaseAppCompatActivity implements LoadStateView.OnStateActionListener,
		OnItemClickCallback, AdLoadListener {
	/**
	 * The same key is used both ways: the input holds preselected tags, and the result holds the
	 * chosen ones, or an empty string when none are chosen.
	 */
	public static final String EXTRA_TAGS = "extra_tags";
	public static final String EXTRA_MAX_TEXT_LENGTH = "extra_max_text_length";
	
	@Bind(R.id.appbar) AppBarLayout appbar; 
	@Bind(R.id.toolbar) Toolbar toolbar;
	@Bind(R.id.load_state_view) LoadStateView loadStateView;
	@Bind(R.id.recycler_view) RecyclerView recyclerView;
	
	/**
	 * -1, or any value of 0 or below, turns off the text-length check in onItemClick.
	 */
	private int maxTextLength = -1;
	
	private OptionTagAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_upload_option_tag);
		ButterKnife.bind(this);
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT){
			StatusBarUtil.with(this).setToolbar(toolbar).setDarkFont(true).setFitsStatusBar(true).apply();
		}
		
		// The adapter must exist before loadTagsFromIntent toggles preselected tags into it and
		// before setupViews attaches it.
		adapter = new OptionTagAdapter(this, R.layout.item_option_tag);
		
		loadTagsFromIntent();
		setupViews();
		
		loadStateView.setNothingTip("当前没有话题活动哦~");
		loadStateView.setErrorCause("当前没有话题活动哦~");
		loadStateView.setNothingButtonVisibility(View.GONE);
		loadStateView.setRetryButtonVisibility(View.GONE);
	}
	
	private void loadTagsFromIntent() {
		maxTextLength = getIntent().getIntExtra(EXTRA_MAX_TEXT_LENGTH, -1);
		String jsonStr = getIntent().getStringExtra(EXTRA_TAGS);
		// A missing or empty extra means no preselection; a parse error is logged and any tags
		// toggled before it stay selected.
		if(!TextUtils.isEmpty(jsonStr)) {
			try {
				JSONArray jsonArray = new JSONArray(jsonStr);
				int length = jsonArray.length();
				for(int i = 0; i < length; i++) {
					JSONObject jsonObj = jsonArray.optJSONObject(i);
					// Array entries that are not objects, or that fromJson turns into null, are
					// skipped.
					if(jsonObj != null) {
						OptionTagItem tagItem = OptionTagItem.fromJson(jsonObj);
						if(tagItem != null) {
							adapter.toggleTag(tagItem);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void setupViews() {
		ToolbarHelper.setTitle(toolbar, "添加话题");
		setSupportToolbar(toolbar);
		toolbar.setNavigationOnClickListener(new UploadTagOptionBackClickListener(this));
		
		GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
		GridItemDecoration gridItemDecoration = new GridItemDecoration();
		gridItemDecoration.setSpacing(8, 8, 8, 8);
		recyclerView.setLayoutManager(gridLayoutManager);
		recyclerView.addItemDecoration(gridItemDecoration);
		recyclerView.setAdapter(adapter);

		adapter.setLoadCallback(this);
		loadStateView.setOnRetryListener(this);
		adapter.setOnItemClickCallback(this);
		
		// Loading starts only after the load callback is set, so the results reach onLoadComplete
		// and onLoadReport.
		adapter.refresh(null);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.option_tag_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if(id == R.id.action_choice) {
			if(adapter != null) {
				SparseArray<OptionTagItem> tags = adapter.getSelectedTags();
				Intent result = new Intent();
				
				// SparseArray index order is ascending key order, so tags stored under keys 9 and
				// 3 come out as [3, 9].
				if(tags != null && tags.size() > 0) {
					JSONArray jsonArray = new JSONArray();
					
					int count = tags.size();
					for(int i = 0; i < count; i++) {
						OptionTagItem tag = tags.valueAt(i);
						JSONObject jsonObject = OptionTagItem.toJson(tag);
						jsonArray.put(jsonObject);
					}
					result.putExtra(EXTRA_TAGS, jsonArray.toString());
				} else {
					result.putExtra(EXTRA_TAGS, "");
				}
				setResult(RESULT_OK, result);
				finish();
			} else {
				setResult(RESULT_CANCELED);
				finish();
			}
		}
		
		// true is returned for every menu item, not only action_choice.
		return true;
	}
	
	@Override
	public void onLoadComplete(boolean isEmpty) {
		// State 1 is shown when the load reports empty, or when it reports data but the adapter
		// still holds no items.
		if(!isEmpty) {
			if(adapter != null && (adapter.isEmpty() || adapter.getItemCount() <= 0)) {
				loadStateView.showState(1);
			}
		} else {
			loadStateView.showState(1);
		}
	}

	@Override
	public void onLoadReport(boolean hasNetwork, boolean isAlreadyLoaded, int errorCode, String errorMsg) {
		// With network, the error code goes to the view before state 2; without network, state 2
		// is used if data was loaded before, otherwise state 0.
		if(hasNetwork) {
			loadStateView.setErrorCode(errorCode);
			loadStateView.showState(2);
		} else if(isAlreadyLoaded) {
			loadStateView.showState(2);
		} else {
			loadStateView.showState(0);
		}
	}

	@Override
	public void onLoadFailed(boolean needLogin, int errCode) {
		loadStateView.showState(0);
	}

	@Override
	public void onRetry() {
		if(adapter != null) {
			adapter.refresh(null);
		}
	}

	@Override
	public void onNothingClick() {
	}
	
	@Override
	public void onItemClick(ViewGroup parent, View view, int position, int viewType) {
		OptionTagItem item = adapter.getItem(position);
		if(item != null) {
			// Only one tag can be selected: with tag 5 selected, tapping tag 7 shows the limit
			// toast, while tapping tag 5 passes through and toggles it off.
			if(adapter.getSelectedTags().size() == 1 && adapter.getSelectedTags().get(item.id) == null) {
				ToastUtils.show(this, "最多只能选择1个话题");
			} else if(maxTextLength > 0 && !adapter.isTagSelected(item.id) && adapter.getSelectedTextLength() >= maxTextLength){
				ToastUtils.show(this, "字数不够，不能选择更多话题了！");
			} else {
				adapter.toggleTag(item);
			}
		}
	}
}
