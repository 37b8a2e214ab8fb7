package nordaria.core2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import nordaria.api4.ContentApi;
import nordaria.common.ServerUrls;
import videopaperserver.TestServer;

/**
 * The sender behind the server clients, pointed at a local server through the ServerUrls setting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpRequestTest {

    private HttpServer server;
    private final AtomicReference<String> path = new AtomicReference<>();
    private final AtomicReference<String> header = new AtomicReference<>();
    private final AtomicReference<String> requestBody = new AtomicReference<>();
    private volatile String resultCode = "0";

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", TestServer.port()), 0);
        server.createContext("/", exchange -> {
            path.set(exchange.getRequestURI().getPath());
            header.set(exchange.getRequestHeaders().getFirst("PID"));
            requestBody.set(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            byte[] bytes = "{\"List\":[]}".getBytes("UTF-8");
            exchange.getResponseHeaders().add("ResultCode", resultCode);
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void requestGoesToTheConfiguredServerAndReadsTheResultCode() {
        HttpResponse response = new HttpRequest(ContentApi.buildThemeActionUrl("4031"))
                .execute(Collections.singletonMap("PID", "6"), "{\"PageIndex\":1}");

        assertEquals("/action.ashx/ThemeAction/4031", path.get());
        assertEquals("6", header.get());
        assertEquals("{\"PageIndex\":1}", requestBody.get());
        assertTrue(response.isSuccess());
        assertEquals("{\"List\":[]}", response.getContent());
    }

    @Test
    public void expiredSessionCodeReachesTheListener() {
        resultCode = "8";
        final List<Integer> codes = new ArrayList<>();
        HttpRequest request = new HttpRequest(ServerUrls.getPoBaseUrl() + "action/businessaction/1");
        request.setListener(new PageListener() {
            @Override
            public void onPageChanged(int code) {
                codes.add(code);
            }
        });

        HttpResponse response = request.execute(Collections.<String, String>emptyMap(), "");

        assertFalse(response.isSuccess());
        assertEquals(Collections.singletonList(8), codes);
    }
}
