/*
 * Relays changes to the sound-switch setting, published under this app's videopaper.lock content
 * URI, to registered listeners. getInstance creates the singleton, and its constructor registers
 * the ContentObserver. Each change then runs notifyListeners, which calls onSettingVolumeChange on
 * every listener in the static list.
 */
package nordaria.observer;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import nordaria.app.AppGlobals;
import nordaria.common.CollectionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SoundSwitchObserver {
    private static SoundSwitchObserver instance;
    private static List<VolumeListener> listeners = new ArrayList<VolumeListener>();

    /**
     * new Handler() binds to the looper of the thread that first calls getInstance, so that thread
     * must have a looper. Notifications arrive on that thread.
     */
    private ContentObserver observer = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            notifyListeners();
        }
    };

    private SoundSwitchObserver() {
        AppGlobals.getContext().getContentResolver().registerContentObserver(Uri.parse("content://" + AppGlobals.getContext().getPackageName() + ".videopaper.lock/soundSwitch"),
                true, observer);
    }

    public static synchronized SoundSwitchObserver getInstance() {
        if (instance == null) {
            instance = new SoundSwitchObserver();
        }
        return instance;
    }

    public void addListener(VolumeListener listener) {
        // Duplicates are kept, so a listener added twice is notified twice.
        listeners.add(listener);
    }

    public void removeListener(VolumeListener listener) {
        if (listeners != null) {
            Iterator<VolumeListener> volume = listeners.iterator();
            while (volume.hasNext()) {
                // Matches by hashCode rather than identity, so every listener with an equal hash
                // code is removed.
                if (volume.next().hashCode() == listener.hashCode()) {
                    volume.remove();
                }
            }
        }
    }

    private void notifyListeners() {
        if (!CollectionUtils.isEmpty(listeners)) {
            // Listeners must not add or remove listeners inside the callback, because the for-each
            // loop would then throw ConcurrentModificationException.
            for (VolumeListener listener : listeners) {
                listener.onSettingVolumeChange();
            }
        }
    }

    public static interface VolumeListener {
        public void onSettingVolumeChange();
    }
}
