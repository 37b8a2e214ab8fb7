/*
 * Checks, under Robolectric with native graphics, that the gallery adapter shows a frame taken
 * from the video itself on a video row whose item has no thumbnail. The test registers a fake
 * video with the shadow metadata retriever and binds one item through the adapter's own
 * create-and-bind path. It then polls the main looper until the image view holds a bitmap.
 */
package com.dalneno.videopaper.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.videopaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryImageAdapterTest {

    @Test
    public void aVideoWithoutAThumbShowsAFrameOfIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File video = new File(context.getCacheDir(), "clip.mp4");
        // Only the file's existence matters here: three bytes are enough, because the shadow
        // retriever answers from the metadata and frames registered below for this path.
        Files.write(video.toPath(), new byte[]{1, 2, 3});
        // A 48 by 32 frame, so the width asserted at the end traces the shown bitmap back to this
        // frame.
        Bitmap frame = Bitmap.createBitmap(48, 32, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLUE);
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "48");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "32");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        // 500000 microseconds is the middle of the 1000 ms duration set above.
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 500000L, frame);
        GalleryImageAdapter adapter = new GalleryImageAdapter(context, R.layout.item_gallery_image, false);
        MediaItem item = new MediaItem();
        item.id = "7";
        item.mimeType = "video/mp4";
        item.videoPath = video.getPath();
        adapter.getItems().add(item);

        // Created and bound by hand, as a RecyclerView would do it, with a bare FrameLayout as
        // parent and the view type the adapter itself reports for position 0.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);

        ImageView thumb = holder.itemView.findViewById(R.id.iv_gallery_image_thumb);
        // Polls up to 50 times, 100 ms apart (about five seconds), idling the main looper after
        // each sleep so work posted back to it can run; it stops early once the view holds a
        // BitmapDrawable.
        for (int i = 0; i < 50 && !(thumb.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(thumb.getDrawable() instanceof BitmapDrawable);
        // A width of 48 shows the drawable's bitmap is the registered frame and not some other
        // image.
        assertEquals(48, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());
    }
}
