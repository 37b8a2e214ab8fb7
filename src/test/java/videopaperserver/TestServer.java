package videopaperserver;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;

import nordaria.common.ServerUrls;

/**
 * Starts the content server stand-in in-process for a test. The app reads the server setting
 * into static constants when their classes load, so one port is chosen (free) for the whole JVM
 * and each test's server takes that port with its own data folder.
 */
public final class TestServer {
    private TestServer() {
    }

    public static ContentServer start(File dataDir) throws IOException {
        return ContentServer.start(port(), dataDir);
    }

    /** The JVM's server port (chosen free on first use); a test's own listener binds it too. */
    public static int port() throws IOException {
        String url = System.getProperty(ServerUrls.SERVER_PROPERTY);
        int port;
        if (url == null) {
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            System.setProperty(ServerUrls.SERVER_PROPERTY, "http://127.0.0.1:" + port);
        } else {
            port = Integer.parseInt(url.replaceAll(".*:(\\d+)/?$", "$1"));
        }
        return port;
    }
}
