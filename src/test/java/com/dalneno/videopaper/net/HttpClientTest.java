package com.dalneno.videopaper.net;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * A recorded request sent again: its method, headers and body go out, and the answer's body and
 * headers come back with result code 0; a refused answer gives 1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpClientTest {

    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            byte[] bytes = (exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("X-Token")
                    + " " + body).getBytes("UTF-8");
            exchange.getResponseHeaders().add("Answer", "yes");
            int status = exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200;
            exchange.sendResponseHeaders(status, bytes.length);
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

    private HttpRecord record(String path) {
        HttpRecord record = new HttpRecord();
        record.url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        record.method = "POST";
        record.body = "{\"a\":1}";
        record.time = 5000;
        record.headers.put("X-Token", "t1");
        return record;
    }

    @Test
    public void postedRecordComesBackWithBodyAndHeaders() {
        HttpResponse response = HttpClient.send(record("/parse"));
        assertEquals(0, response.resultCode);
        assertEquals("POST t1 {\"a\":1}", response.body);
        assertEquals("yes", response.headers.get("Answer"));
    }

    @Test
    public void refusedAnswerGivesResultCodeOne() {
        assertEquals(1, HttpClient.send(record("/missing")).resultCode);
    }
}
