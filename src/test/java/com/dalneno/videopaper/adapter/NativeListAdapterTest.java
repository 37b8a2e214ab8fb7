/*
 * Checks the local-video list adapter two ways. Its request, run directly, returns a fixed header
 * item followed by an item for the video file written to the download directory. Binding a row
 * formats a duration of an hour or more with an hours field. Both tests build the adapter from the
 * application context with 0 as its second argument.
 */
package com.dalneno.videopaper.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.corelib.net.result.LoadResult;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.cache.DownloadPaths;
import com.dalneno.videopaper.model.VideoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class NativeListAdapterTest {

    @Test
    public void listsTheLocalHeaderFirstThenTheDownloadedVideos() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppGlobals.setAppContext(context);
        // Named 42.mp4 so the listed item's resId, asserted below as "42", can be traced to the
        // file name.
        File video = new File(DownloadPaths.getVideoDir(), "42.mp4");
        FileOutputStream out = new FileOutputStream(video);
        out.write(new byte[]{1, 2, 3});
        out.close();

        // The request is called with null and its result is read at once, so no looper is idled
        // before the assertions.
        LoadResult result = new NativeListAdapter(context, 0).createRequest(null);

        assertTrue(result.getResponse().isSuccess());
        // The header plus the one file written above.
        assertEquals(2, result.items.size());
        VideoItem header = (VideoItem) result.items.get(0);
        assertEquals("-100", header.id);
        assertEquals("本机视频", header.title);
        VideoItem downloaded = (VideoItem) result.items.get(1);
        assertEquals("42", downloaded.resId);
        assertEquals(video.getPath(), downloaded.playUrl);
    }

    @Test
    public void aVideoOfAnHourOrMoreShowsItsHours() {
        Context context = RuntimeEnvironment.getApplication();
        NativeListAdapter adapter = new NativeListAdapter(context, 0);
        VideoItem video = new VideoItem();
        video.id = "7";
        video.title = "Long";
        // 3725000 ms is 3725 s, which is 1 hour (3600 s), 2 minutes (120 s) and 5 seconds; hence
        // the expected 1:02:05.
        video.duration = 3725000L;
        adapter.getItems().add(video);

        // View type 0 is passed directly; the row is bound from the plain VideoItem added to the
        // adapter's list above.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, 0);

        assertEquals("1:02:05", ((TextView) holder.itemView.findViewById(R.id.tv_duration)).getText().toString());
    }
}
