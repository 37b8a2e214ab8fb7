package nordaria.api3;

import static org.junit.Assert.assertEquals;

import com.dalneno.corelib.bean.MediaItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ServerApiTest {

    @Test
    public void mediaItemTakesTheSecondPreviewUrlResIdAsTextAndLengthInMs() throws Exception {
        MediaItem item = ServerApi.parseMediaItem(new JSONObject()
                .put("PreviewUrl", "http://a/1.jpg|http://a/2.mp4")
                .put("ResId", 123456789012L)
                .put("VideoTimeLength", 15)
                .put("DownloadUrl", "http://a/v.mp4"), false);
        assertEquals("http://a/2.mp4", item.previewUrl);
        assertEquals("123456789012", item.resId);
        assertEquals(15000, item.videoLength);
        assertEquals("http://a/v.mp4", item.downloadUrl);

        MediaItem bare = ServerApi.parseMediaItem(new JSONObject().put("PreviewUrl", "http://a/only.jpg"), false);
        assertEquals("http://a/only.jpg", bare.previewUrl);
        assertEquals("0", bare.resId);
    }
}
