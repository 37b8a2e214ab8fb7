/*
 * Stores the lock id and the locked flag in SettingsStore, saving a null id as an empty string.
 */
package nordaria.lockstate;

import android.content.Context;

import nordaria.config.SettingsStore;

/**
 * Description: 记下当前应用的锁屏(编号)与是否正在锁屏
 */
public class LockStateUtil {

    public static void update(Context context, String lockId, boolean locked) {
        SettingsStore store = SettingsStore.getInstance(context);
        store.putString("lock_state_id", lockId == null ? "" : lockId);
        store.putBoolean("lock_state_locked", locked);
    }
}
