package com.nd.hilauncherdev.webconnect.downloadmanage.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import nordaria.download.DownloadListener;

/**
 * A download as a screen runs it: the presenter adds the task, the queue fetches the file over
 * HTTP, and the screen hears the task's states through the presenter; a failed fetch is reported
 * as failed and leaves no file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private final byte[] body = new byte[50000];
    private final List<String> events = new ArrayList<String>();

    @Before
    public void startServer() throws Exception {
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) i;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/video.mp4", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private DownloadPresenter presenter() {
        final Context context = RuntimeEnvironment.getApplication();
        DownloadPresenter presenter = new DownloadPresenter(new DownloadListener() {
            public Context getContext() {
                return context;
            }

            public boolean filter(String identification) {
                return true;
            }

            public int getCurrentState() {
                return -1;
            }

            public void setCurrentState(int state, int progress) {
            }

            public void onDownloadWaiting(String id, String path) {
                events.add("waiting " + id);
            }

            public void onDownloadStart(String id, String path) {
                events.add("start " + id);
            }

            public void onDownloadCancel(String id, String path) {
                events.add("cancel " + id);
            }

            public void onDownloadPause(String id, String path) {
                events.add("pause " + id);
            }

            public void onDownloadFailed(String id, String path) {
                events.add("failed " + id);
            }

            public void onDownloadFinished(String id, String path) {
                events.add("finished " + id);
            }

            public void onDownloadProgress(int progress, String id, String path) {
            }
        });
        presenter.register(context, new DownloadPresenter.IdentifyFilter() {
            @Override
            public boolean filter(String identification) {
                return identification.startsWith("video-");
            }
        });
        return presenter;
    }

    private void waitFor(String event) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!events.contains(event) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void addedTaskIsFetchedAndReportedFinished() throws Exception {
        File dir = tmp.newFolder("videos");
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/video.mp4";
        BaseDownloadInfo info = new BaseDownloadInfo("video-1", 18, url, "A video", dir.getPath(), "v1.mp4", null);
        presenter().addTask(RuntimeEnvironment.getApplication(), info);
        waitFor("finished video-1");

        assertEquals("waiting video-1", events.get(0));
        assertTrue(events.toString(), events.contains("start video-1"));
        assertEquals("finished video-1", events.get(events.size() - 1));
        assertEquals(BaseDownloadInfo.STATE_FINISHED, info.getState());
        assertArrayEquals(body, Files.readAllBytes(new File(dir, "v1.mp4").toPath()));
        assertEquals(info.getFilePath(), DownloadManager.getInstance(RuntimeEnvironment.getApplication()).getPathById("video-1"));
    }

    @Test
    public void missingFileIsReportedFailedAndLeavesNoFile() throws Exception {
        File dir = tmp.newFolder("videos2");
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/missing.mp4";
        BaseDownloadInfo info = new BaseDownloadInfo("video-2", 18, url, "Gone", dir.getPath(), "v2.mp4", null);
        presenter().addTask(RuntimeEnvironment.getApplication(), info);
        waitFor("failed video-2");

        assertEquals("failed video-2", events.get(events.size() - 1));
        assertEquals(BaseDownloadInfo.STATE_FAILED, info.getState());
        assertTrue(!new File(dir, "v2.mp4").exists());
    }
}
