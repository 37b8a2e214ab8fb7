package nordaria.adnews;

import android.content.Context;

import nordaria.config.SettingsStore;

/**
 * Description: 锁屏新闻推送的排期: 配置更新后清掉上次拉取的时间与当天已推送的时段, 下次按新配置重新排
 */
public class AdNewsManager {

    private static final AdNewsManager INSTANCE = new AdNewsManager();

    public static AdNewsManager getInstance() {
        return INSTANCE;
    }

    public void refresh(Context context) {
        SettingsStore store = SettingsStore.getInstance(context);
        store.setNewsAdLastTime(0L);
        store.setNewsAdDoneSlots("");
        store.setNewsAdLastDay("");
    }
}
