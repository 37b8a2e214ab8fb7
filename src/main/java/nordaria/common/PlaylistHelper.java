/*
 * Writes playlist settings into the settings store of the global application context and then
 * signals listeners. Several public setters are only aliases of setPlaylistEnabled.
 */
package nordaria.common;

import android.os.Bundle;

import nordaria.app.AppGlobals;
import nordaria.app.SettingsStore;
import nordaria.event.EventBus;

/**
 * Description: 轮播列表的开关与刷新. 每次改动都发出 event_playlist_change, 壁纸据此重新读取设置.
 */
public class PlaylistHelper {

    public static final String EVENT_PLAYLIST_CHANGE = "event_playlist_change";

    private static SettingsStore store() {
        // The store is looked up on every call from the global context, so that context must
        // already be set.
        return SettingsStore.getInstance(AppGlobals.getContext());
    }

    private static void notifyChanged() {
        EventBus.post(EVENT_PLAYLIST_CHANGE, (Bundle) null);
    }

    /** 打开/关闭轮播 */
    public static void setPlaylistEnabled(boolean enabled) {
        store().setPlaylistEnabled(enabled);
        // The write comes before the post, so a listener that rereads settings sees the new value.
        notifyChanged();
    }

    public static void setEnabled(boolean enabled) {
        setPlaylistEnabled(enabled);
    }

    public static void setPlaylistSwitch(boolean enabled) {
        setPlaylistEnabled(enabled);
    }

    public static void setAutoSwitch(boolean enabled) {
        setPlaylistEnabled(enabled);
    }

    /** 用户手动切换过视频: 轮播从用户选的那个继续 */
    public static void setSwitchedByUser(boolean switched) {
        store().putBoolean("playlist_switched_by_user", switched);
        notifyChanged();
    }

    public static void setNeedRefresh(boolean refresh) {
        store().setNeedRefresh(refresh);
        notifyChanged();
    }

    /** 列表顺序改变: 从头播放 */
    public static void resetPlaylist() {
        // The single event follows both writes, so listeners reacting to it see the index reset
        // and the refresh flag together.
        store().putInt("playlist_play_index", 0);
        store().setNeedRefresh(true);
        notifyChanged();
    }
}
