/*
 * Binds the quick-settings dialog. It finds eight toggle switches, stores each one in a field and
 * routes its checked changes to the target's onCheckedChanged. It also finds seven clickable
 * elements, stores none of them, and routes their clicks through DebouncingOnClickListener to the
 * target's onViewClicked. Both target methods switch on the view id, so a single handler serves
 * every switch and a single handler serves every element. unbind clears only the eight switch
 * fields; the listeners stay attached to their views.
 */
package com.dalneno.videopaper.widget;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalneno.videopaper.R;

public class FastSettingDialog$$ViewBinder<T extends FastSettingDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, because only the field assignments and listener
    // registrations made from it are kept.
    View view;
    // The description names both the field and the method, so a missing id reports every binding
    // that depends on it.
    view = finder.findRequiredView(source, R.id.switcher_setting_lock, "field 'switcherLock' and method 'onCheckedChanged'");
    // castView gives the view the field's declared type. The same view is then cast to
    // CompoundButton to attach the listener, so each switch must be a CompoundButton subclass or
    // the cast throws.
    target.switcherLock = finder.castView(view, R.id.switcher_setting_lock, "field 'switcherLock'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          // The button itself is passed along, so the shared handler can tell which switch changed
          // from its id.
          target.onCheckedChanged(buttonView, isChecked);
        }
      });
    view = finder.findRequiredView(source, R.id.switcher_setting_fp_background, "field 'switcherFPBackground' and method 'onCheckedChanged'");
    target.switcherFPBackground = finder.castView(view, R.id.switcher_setting_fp_background, "field 'switcherFPBackground'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          target.onCheckedChanged(buttonView, isChecked);
        }
      });
    view = finder.findRequiredView(source, R.id.switcher_setting_fp_qqwx, "field 'switcherFPQQWX' and method 'onCheckedChanged'");
    target.switcherFPQQWX = finder.castView(view, R.id.switcher_setting_fp_qqwx, "field 'switcherFPQQWX'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          target.onCheckedChanged(buttonView, isChecked);
        }
      });
    view = finder.findRequiredView(source, R.id.switcher_setting_fp_foreground, "field 'switcherFPForeground' and method 'onCheckedChanged'");
    target.switcherFPForeground = finder.castView(view, R.id.switcher_setting_fp_foreground, "field 'switcherFPForeground'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          target.onCheckedChanged(buttonView, isChecked);
        }
      });
    view = finder.findRequiredView(source, R.id.switcher_setting_playlist, "field 'switcherPlaylist' and method 'onCheckedChanged'");
    target.switcherPlaylist = finder.castView(view, R.id.switcher_setting_playlist, "field 'switcherPlaylist'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          target.onCheckedChanged(buttonView, isChecked);
        }
      });
    // The id switcher_setting_music is bound to the field switcherVideoVolume. The target's
    // handler matches on this id, not on the field name.
    view = finder.findRequiredView(source, R.id.switcher_setting_music, "field 'switcherVideoVolume' and method 'onCheckedChanged'");
    target.switcherVideoVolume = finder.castView(view, R.id.switcher_setting_music, "field 'switcherVideoVolume'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          target.onCheckedChanged(buttonView, isChecked);
        }
      });
    view = finder.findRequiredView(source, R.id.switcher_setting_lock_volume, "field 'switcherLockVolume' and method 'onCheckedChanged'");
    target.switcherLockVolume = finder.castView(view, R.id.switcher_setting_lock_volume, "field 'switcherLockVolume'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          target.onCheckedChanged(buttonView, isChecked);
        }
      });
    view = finder.findRequiredView(source, R.id.switcher_setting_effect_main_switch, "field 'switcherEffectMainSwitch' and method 'onCheckedChanged'");
    target.switcherEffectMainSwitch = finder.castView(view, R.id.switcher_setting_effect_main_switch, "field 'switcherEffectMainSwitch'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          target.onCheckedChanged(buttonView, isChecked);
        }
      });
    // The click-only elements get a listener and no field, which is why unbind has nothing to
    // clear for them.
    view = finder.findRequiredView(source, R.id.element_setting_fp_background, "method 'onViewClicked'");
    // DebouncingOnClickListener ignores a further click that arrives before the reset it posts to
    // the main thread runs, so a rapid second tap is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.element_setting_fp_qqwx, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.element_setting_fp_foreground, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.element_setting_playlist, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.element_setting_tutorial, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.element_setting_more, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The close icon goes through the same click handler, which only dismisses the dialog for this
    // id.
    view = finder.findRequiredView(source, R.id.iv_float_btn_close_setting, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared. The checked-change and click listeners registered in bind stay
    // on the views and keep referencing the target.
    target.switcherLock = null;
    target.switcherFPBackground = null;
    target.switcherFPQQWX = null;
    target.switcherFPForeground = null;
    target.switcherPlaylist = null;
    target.switcherVideoVolume = null;
    target.switcherLockVolume = null;
    target.switcherEffectMainSwitch = null;
  }
}
