/*
 * Flips the stored sound preference on each switch change and then sends
 * event_sound_switcher_changed with a null bundle. The new value is the inverse of the stored one,
 * so isChecked plays no part.
 */
package com.dalneno.videopaper.activity;

import android.os.Bundle;
import android.widget.CompoundButton;

import nordaria.event.EventBus;
import com.dalneno.videopaper.base.VideopaperPrefs;

class VideoAdSoundSwitchListener implements CompoundButton.OnCheckedChangeListener {

  final VideoAdActivity activity;

  VideoAdSoundSwitchListener(VideoAdActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    VideopaperPrefs.getInstance()
        .setSoundEnabled(!VideopaperPrefs.getInstance().isSoundEnabled());
    EventBus.send("event_sound_switcher_changed", (Bundle) null);
  }
}
