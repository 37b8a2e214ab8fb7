/*
 * Starts a JDK HttpServer on the port the app's server URL names, parses a comment from JSON, has
 * RemotePresenter upvote it, and checks the captured body. The body must carry the post id, the
 * comment id parsed from "commentid" and action 1. setUp must run before the presenter call so the
 * listener exists; tearDown clears the user and frees the port for later tests.
 */
package nordaria.presenter2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.dalneno.corelib.bean.Comment;
import com.sun.net.httpserver.HttpServer;
import com.vellano.account.login.LoginManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import nordaria.api4.ResourceJsonParser;
import nordaria.common.ServerUrls;
import videopaperserver.TestServer;
import nordaria.resource.ResourceInfo;

/**
 * Upvoting a comment sends the id the comment list was parsed with.
 */
@RunWith(RobolectricTestRunner.class)
public class RemotePresenterTest {

    private HttpServer server;
    /**
     * Holds at most 4 bodies; offer drops any extra without blocking the handler thread.
     */
    private final BlockingQueue<String> bodies = new ArrayBlockingQueue<>(4);

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", TestServer.port()), 0);
        server.createContext("/", exchange -> {
            // only the comment action's body: a session check comes too, and the port is the JVM's
            // one server port, where earlier tests' threads may still send
            String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            if (body.contains("commentid")) {
                bodies.offer(body);
            }
            byte[] bytes = "{}".getBytes("UTF-8");
            // Every request gets status 200, a ResultCode header of 0 and an empty object, so the
            // app's calls complete.
            exchange.getResponseHeaders().add("ResultCode", "0");
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        });
        server.start();
        // LoginManager is a shared instance, so tearDown sets the user back to null.
        LoginManager.getInstance().setUserInfo(new ResourceInfo());
    }

    @After
    public void tearDown() {
        LoginManager.getInstance().setUserInfo(null);
        server.stop(0);
    }

    @Test
    public void upvoteSendsTheParsedCommentId() throws Exception {
        Comment comment = ResourceJsonParser.parseComment(new JSONObject("{\"commentid\":77,\"commentcontent\":\"hi\"}"));

        new RemotePresenter(RuntimeEnvironment.getApplication(), null).replyToComment("5", comment);

        // The request goes out on another thread, so the test waits up to 10 seconds; a null
        // result fails the next assert.
        String body = bodies.poll(10, TimeUnit.SECONDS);
        assertNotNull(body);
        JSONObject sent = new JSONObject(body);
        assertEquals("5", sent.getString("poid"));
        // The parsed number 77 is sent as the string "77".
        assertEquals("77", sent.getString("commentid"));
        assertEquals(1, sent.getInt("action"));
    }
}
