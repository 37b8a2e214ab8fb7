/*
 * A popup menu with three playback-order options, created only through showAt, which builds it,
 * stores the caller's listener and shows it as a dropdown. The constructor inflates the layout,
 * binds the click handlers and highlights the option that matches the stored preferences. Picking
 * one of the first two options saves sort type 1 or 2, notifies the listener with false, resets
 * the playlist and posts a change event. The third option only notifies the listener with true.
 * Every click then schedules a delayed task 300 ms later.
 */
package com.dalneno.videopaper.widget.subscribe;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalneno.corelib.common.AppGlobals;
import nordaria.event.EventBus;
import nordaria.common.NetworkUtils;
import com.dalneno.corelib.util.ScreenUtils;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.base.AppPreferences;
import nordaria.common.PlaylistHelper;

public class SubscribeSortPopwindow extends PopupWindow implements View.OnClickListener {
  private Context context;
  private SortChangeListener listener;
  private View contentView;
  /**
   * Parallel to optionLabels: entry i in both arrays describes the same row, and highlightOption
   * walks them together.
   */
  int optionIds[] = {
    R.id.option_1, R.id.option_2, R.id.option_3
  };

  String optionLabels[] = {
    "最新播放", "随机播放", "单个循环"
  };

  private SubscribeSortPopwindow(Context context) {
    super(context);
    this.context = context;
    contentView = LayoutInflater.from(this.context).inflate(R.layout.v_subscribe_sort_popwindow, null);
    this.setContentView(contentView);
    ButterKnife.bind(this, contentView);
    // Fixed size of 160 by 150 dp, converted to pixels for this screen.
    this.setWidth(ScreenUtils.dipToPx(this.context, 160f));
    this.setHeight(ScreenUtils.dipToPx(this.context, 150f));
    this.setBackgroundDrawable(new ColorDrawable(0));
    this.setOutsideTouchable(true);
    this.setOutsideTouchable(false);
    this.setFocusable(true);
    this.setAnimationStyle(R.style.PopwindowSubscribeSort);
    this.setClippingEnabled(false);
    this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    // Sort type 1 selects row 0, type 2 selects row 1, otherwise single loop selects row 2. If
    // none of these match, highlightOption is never called, so the labels keep whatever text the
    // layout has.
    if (AppPreferences.getInstance().getSubscribeSortType() == 1) {
      highlightOption(0);
    } else if (AppPreferences.getInstance().getSubscribeSortType() == 2) {
      highlightOption(1);
    } else if (AppPreferences.getInstance().isSingleLoop()) {
      highlightOption(2);
    }

  }

  /**
   * The constructor is private, so this is the only way to get a popup, and the listener is set
   * only after construction.
   */
  public static void showAt(View anchor, View smallPopAnchor, Context context, SortChangeListener listener) {
    SubscribeSortPopwindow p = new SubscribeSortPopwindow(context);
    p.listener = listener;
    // The gravity overload of showAsDropDown exists from KitKat on. Older versions anchor to
    // smallPopAnchor with a larger 80 dp left shift instead.
    if (NetworkUtils.getSdkVersion() >= Build.VERSION_CODES.KITKAT) {
      p.showAsDropDown(anchor, -ScreenUtils.dipToPx(context, 8f), 0, Gravity.RIGHT);
    } else {
      p.showAsDropDown(smallPopAnchor, -ScreenUtils.dipToPx(context, 80f), 0);
    }
  }


  @Override
  public void onClick(View v) {
    // Only the view with id cancel is handled here; any other id is ignored.
    if (v.getId() == R.id.cancel) {
      dismiss();
    }
  }

  /**
   * Also sets every row's label text from optionLabels. The chosen row gets a #f8f8f8 background
   * and a visible check icon. Other rows get white and an INVISIBLE icon, which still takes up its
   * space. An index outside 0..2 leaves every row unselected.
   */
  private void highlightOption(int index) {
    for (int i = 0; i < optionIds.length; i++) {
      TextView optionLabel = (TextView) contentView.findViewById(optionIds[i]).findViewById(R.id.option_label);
      optionLabel.setText(optionLabels[i]);
      if (i == index) {
        contentView.findViewById(optionIds[i]).setBackgroundColor(Color.parseColor("#f8f8f8"));
        contentView.findViewById(optionIds[i]).findViewById(R.id.check_icon).setVisibility(View.VISIBLE);
      } else {
        contentView.findViewById(optionIds[i]).setBackgroundColor(Color.parseColor("#ffffff"));
        contentView.findViewById(optionIds[i]).findViewById(R.id.check_icon).setVisibility(View.INVISIBLE);
      }
    }
  }

  @OnClick({
    R.id.option_2, R.id.option_3, R.id.option_1
  })
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.option_1:
        highlightOption(0);
        // These values 1 and 2 are the ones the constructor compares against to restore the
        // highlight.
        AppPreferences.getInstance().setSubscribeSortType(1);
        AppPreferences.getInstance().saveSortSetting();
        if (listener != null) {
          listener.onSortChanged(false);
        }
        // The reset and the event come after the new sort type has been saved.
        PlaylistHelper.resetPlaylist();
        EventBus.post("event_playlist_change", null);
        break;
      case R.id.option_2:
        highlightOption(1);
        AppPreferences.getInstance().setSubscribeSortType(2);
        AppPreferences.getInstance().saveSortSetting();
        if (listener != null) {
          listener.onSortChanged(false);
        }
        PlaylistHelper.resetPlaylist();
        EventBus.post("event_playlist_change", null);
        break;
      // Writes no preference here; it only reports true to the listener.
      case R.id.option_3:
        highlightOption(2);
        if (listener != null) {
          listener.onSortChanged(true);
        }
        break;
      default:
        break;
    }
    // Runs for every id, including the default branch, so the new highlight is visible for 300 ms
    // before the posted task runs.
    AppGlobals.postDelayed(new DelayedDismissTask(this), 300);
  }
}
