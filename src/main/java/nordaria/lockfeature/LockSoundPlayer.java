/*
 * Plays the lock and unlock sounds chosen in the lock-tone setting, using a SoundPool for the
 * bundled sounds and a shared MediaPlayer for a user-chosen system tone file. Bundled sounds are
 * loaded on demand: startSound records the requested sound and reloads the pool, and the
 * load-complete listener calls playSound once that sample is ready. playSound also checks the
 * active music stream, the night-hours rule, the mute and per-sound settings, and the stored
 * volume. A system tone is prepared by playFile and started later by playSound when the ringer is
 * in normal mode. release frees both players, and the next play call creates them again.
 */
package nordaria.lockfeature;

import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import cn.com.nd.s.R;

import nordaria.config3.AppContextHolder;
import nordaria.config.SettingsStore;
import nordaria.log.ErrorLogger;

import java.io.IOException;
import java.util.Calendar;

/**
 * 播放锁屏、解锁的声音的类
 */
public class LockSoundPlayer implements MediaPlayer.OnPreparedListener {

    /**
     * 锁屏声音
     */
    public static final int Sound_Lock = 0;

    /**
     * 解锁声音
     */
    public static final int Sound_UnLock = 1;

    /**
     * Singleton; getInstance keeps the context from the first call and ignores later arguments.
     */
    private static LockSoundPlayer instance;

    /**
     * Static, so one prepared player is shared across calls; playFile resets it before each new
     * data source.
     */
    private static MediaPlayer mediaPlayer = null;

    public static boolean mutedWhenPlaying = false;

    private Context context;
    private SoundPool soundPool;
    /**
     * Index of the sound waiting to load; -1 means none was requested, and the load listener then
     * ignores completions.
     */
    private int currentSound = -1;

    /**
     * SoundPool sample ids indexed by Sound_Lock and Sound_UnLock; 0 means not loaded, which sends
     * playSound through startSound.
     */
    private int[] loadedSoundIds = new int[] {
            0, 0
    };

    private int[] soundResIds = new int[] {
            R.raw.lock, R.raw.unlock
    };
    private String systemTonePath = "";

    private LockSoundPlayer(Context context) {
        this.context = context;
    }

    public static LockSoundPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new LockSoundPlayer(context);
        }
        return instance;
    }

    private void playFile(String path) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
        } else {
            mediaPlayer.reset();
        }
        try {
            mediaPlayer.setDataSource(path);
            // prepare is synchronous and onPrepared does nothing, so this only readies the file;
            // playback starts when playSound calls start().
            mediaPlayer.prepare();
        }
        catch (IllegalArgumentException e)
        {
            ErrorLogger.logException(e);
        }
        catch (IllegalStateException e)
        {
            ErrorLogger.logException(e);
        }
        catch (IOException e)
        {
            ErrorLogger.logException(e);
        }
    }

    private void startSound(int sound) {
        // Must be set before loading so the listener knows which sample to play when it finishes.
        this.currentSound = sound;
        if (soundPool == null) {
            // Allows at most five streams at once.
            soundPool = new SoundPool(5, 2, 5);
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                    if (currentSound < 0) {
                        return;
                    }
                    // play once the requested sound has finished loading
                    if (loadedSoundIds[currentSound] == sampleId) {
                        playSound(currentSound);
                    }
                }
            });
        }
        // Every call unloads and reloads both samples, even when the pool already exists.
        loadSounds();
    }

    public void playTone(int sound) {
        String tone = SettingsStore.getInstance(AppContextHolder.getContext()).getLockTone();
        // The "none" option intentionally does nothing; a tone matching none of the three options
        // is also ignored.
        if (tone.equals(this.context.getString(R.string.lock_s_settings_none_clear_lock_tone))) {

        } else if (tone.equals(this.context.getString(R.string.lock_s_settings_default_clear_lock_tone))) {
            startSound(sound);
        } else if (tone.equals(this.context.getString(R.string.lock_s_settings_system_clear_lock_tone))) {
            systemTonePath = SettingsStore.getInstance(this.context).getSystemTonePath();
            playFile(systemTonePath);
        }
    }

    private void loadSounds() {
        if (soundPool != null) {
            soundPool.autoPause();
            for (int i = 0; i < soundResIds.length; i++){
                try {
                    // Unloading the old id first (0 on the first pass) keeps the pool from holding
                    // duplicate samples; a missing resource is logged and that slot keeps its
                    // previous id.
                    soundPool.unload(loadedSoundIds[i]);
                    this.loadedSoundIds[i] = soundPool.load(this.context, this.soundResIds[i], 1);
                } catch (Resources.NotFoundException e) {
                    ErrorLogger.logException(e);
                }
            }
        }
    }

    public void release(){
        try {
            if (soundPool != null) {
                soundPool.autoPause();
                soundPool.release();
            }
            // Nulling both players lets the next startSound or playFile create fresh ones.
            soundPool = null;
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }catch (Exception e){
            ErrorLogger.logException(e);
        }
    }

    public static boolean shouldPlaySound() {
        boolean shouldPlaySound = true;
        if (SettingsStore.getInstance(AppContextHolder.getContext()).isSoundEnabled()) {
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            // Applies only when the sound setting is on; then hours 23 and 0 to 5 return false, so
            // 23:30 gives false and 06:00 gives true. With the setting off it always returns true.
            shouldPlaySound = !(23 <= hour && hour < 24 || 0 <= hour && hour < 6);
        }
        return shouldPlaySound;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
    }

    public synchronized void playSound(int sound) {
        boolean isMusicActive = false;
        AudioManager audioManager = null;

        try {
            audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
            isMusicActive = audioManager.isMusicActive();
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }

        // Nothing plays while music is active; if the audio service lookup throws, music is
        // treated as inactive.
        if (!isMusicActive && shouldPlaySound()){
            if ((!mutedWhenPlaying) || (!SettingsStore.getInstance(AppContextHolder.getContext()).isMuteWhenMusicPlaying())){
                if (sound == Sound_Lock) {
                    if (!SettingsStore.getInstance(AppContextHolder.getContext()).isLockSoundEnabled()) {
                        return;
                    }

                    if ((soundPool != null) && (this.loadedSoundIds[sound] > 0)) {
                        float volume = 0.5F;
                        float lockVolume = SettingsStore.getInstance(AppContextHolder.getContext()).getLockVolume();
                        // Example: a stored volume of 0.4 plays at 0.5 × 0.4 = 0.2; 1.0 or any
                        // value outside [0, 1) keeps the default 0.5.
                        if ((lockVolume >= 0.0F) && (lockVolume < 1.0F)) {
                            volume = 0.5F * lockVolume;
                        }

                        soundPool.play(this.loadedSoundIds[sound], volume, volume, 0, 0, 1.0F);
                    } else {
                        // The sample is not loaded yet, so loading starts and the listener calls
                        // back into this method when it completes.
                        startSound(sound);
                    }


                } else if (sound == Sound_UnLock) {
                    String tone = SettingsStore.getInstance(AppContextHolder.getContext()).getLockTone();
                    String toneOption = this.context.getString(R.string.lock_s_settings_none_clear_lock_tone);
                    if (tone.equals(toneOption)) {
                        return;
                    }

                    toneOption = this.context.getString(R.string.lock_s_settings_default_clear_lock_tone);
                    if (tone.equals(toneOption)) {
                        if ((soundPool != null) && (this.loadedSoundIds[sound] > 0)){
                            float volume = 0.5F;
                            float lockVolume = SettingsStore.getInstance(AppContextHolder.getContext()).getLockVolume();
                            if ((lockVolume >= 0.0F) && (lockVolume < 1.0F))
                                volume = 0.5F * lockVolume;
                            soundPool.play(this.loadedSoundIds[sound], volume, volume, 0, 0, 1.0F);
                        } else {
                            startSound(sound);
                        }
                    } else {
                        toneOption = this.context.getString(R.string.lock_s_settings_system_clear_lock_tone);
                        if (tone.equals(toneOption)) {
                            try {
                                if (audioManager == null) {
                                    audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
                                }
                                int i = audioManager.getRingerMode();
                                // Ringer mode 2 is AudioManager.RINGER_MODE_NORMAL, so the system
                                // tone is skipped in silent and vibrate modes.
                                if (i == 2) {
                                    // Reuses the prepared player when a tone path is already
                                    // known; otherwise it reads the path and prepares it, and that
                                    // call does not play.
                                    if ((mediaPlayer != null) && (systemTonePath != null)&& (!systemTonePath.equals(""))) {
                                        mediaPlayer.start();
                                    } else {
                                        systemTonePath = SettingsStore.getInstance(this.context).getSystemTonePath();
                                        playFile(systemTonePath);
                                    }
                                }
                            } catch (Exception e) {
                                ErrorLogger.logException(e);
                            }
                        }
                    }
                }
            }
        }
    }
}
