package com.video.dalneno.videopaper.plugin.presenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.videopaper.activity.presenter.IVideoDetailItemViewForForeground;
import com.video.dalneno.videopaper.plugin.dowload.PluginDownloadServerService;
import com.video.dalneno.videopaper.plugin.service.AddWaterMaskService;

import nordaria.app.AppConfig;
import nordaria.common.FileNameBuilder;
import nordaria.delegate.DetailDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * "Save with watermark" from the detail's share panel: the video goes to the plugin download
 * service, and when the download service reports the file finished, the watermark service starts
 * with that file and the album destination.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WatermarkedSaveTest {

    @Test
    public void finishedDownloadStartsTheWatermarkServiceWithTheFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MediaItem video = new MediaItem();
        video.resId = "5151";
        video.title = "cat";
        video.userName = "mia";
        video.downloadUrl = "http://127.0.0.1:9/5151.mp4";
        String fileName = FileNameBuilder.buildVideoFileName(video.resId, video.title) + ".mp4";
        // The file as the download leaves it (made here instead of fetched).
        File downloaded = new File(AppConfig.SOURCE_TEMP_DIR, fileName);
        downloaded.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(downloaded)) {
            out.write(new byte[64]);
        }

        VideoDetailPresenter presenter = new VideoDetailPresenter(app, new IVideoDetailItemViewForForeground(app));
        new DetailDelegate<MediaItem>(app, null, null, presenter).onHideWatermark(app, video);

        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(PluginDownloadServerService.class.getName(), download.getComponent().getClassName());
        Robolectric.buildService(PluginDownloadServerService.class, download).create().startCommand(0, 1);

        Intent watermark = null;
        for (int i = 0; i < 100 && watermark == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            watermark = shadowOf(app).getNextStartedService();
        }
        assertEquals(AddWaterMaskService.class.getName(), watermark.getComponent().getClassName());
        assertEquals(downloaded.getPath(), new File(watermark.getStringExtra("SrcPath")).getPath());
        assertEquals(new File(AppConfig.VIDEO_SAVE_DIR, fileName).getPath(), new File(watermark.getStringExtra("DstPath")).getPath());
        assertEquals("mia", watermark.getStringExtra("UserName"));
    }
}
