/*
 * Relays changes to the lock-enable setting, published under this app's videopaper.lock content
 * URI, to registered listeners. The singleton registers its ContentObserver once, in its
 * constructor, and no shown code unregisters it. Each change calls onLockChanged on every listener
 * in a static list.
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

public class LockStateObserver {
        private static LockStateObserver instance;

    private static List<LockListener> listeners = new ArrayList<LockListener>();

    /**
     * new Handler() binds to the looper of the thread that first calls getInstance, so that thread
     * must have a looper. Change callbacks run on that thread.
     */
    private ContentObserver observer = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            if (!CollectionUtils.isEmpty(listeners)) {
                for (LockListener listener : listeners) {
                    listener.onLockChanged();
                }
            }
        };
    };

    public static synchronized LockStateObserver getInstance() {
        if (instance == null) {
            instance = new LockStateObserver();
        }
        return instance;
    }

    private LockStateObserver() {
        AppGlobals.getContext().getContentResolver().registerContentObserver(Uri.parse("content://" + AppGlobals.getContext().getPackageName() + ".videopaper.lock/lockEnable"),
                true, observer);
    }

    public void addListener(LockListener listener) {
        // Duplicates are kept, so a listener added twice is notified twice.
        listeners.add(listener);
    }

    public void removeListener(LockListener listener){
        if(listeners != null){
            Iterator<LockListener> lock = listeners.iterator();
            while (lock.hasNext()){
                // Matches by hashCode rather than identity, so every listener with an equal hash
                // code is removed.
                if(lock.next().hashCode() == listener.hashCode()){
                    lock.remove();
                }
            }
        }
    }

    public static interface LockListener {
        public void onLockChanged();
    }
}
