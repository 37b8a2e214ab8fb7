package nordaria.store;

import com.dalneno.videopaper.audio.AudioBean;

import nordaria.bus.RxBus;

/**
 * Hands a changed audio (e.g. collected or uncollected) to every list showing audios, over the
 * RxBus.
 */
public class AudioStore {

    private static AudioStore instance;

    public static synchronized AudioStore getInstance() {
        if (instance == null) {
            instance = new AudioStore();
        }
        return instance;
    }

    public void save(AudioBean audioBean) {
        if (audioBean != null) {
            RxBus.getInstance().post(audioBean);
        }
    }
}
