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

    /**
     * The JVM's one server port, set as the videopaper.server setting the first time; a test
     * with a listener of its own takes this port too, so the app's constants never name a
     * server that is gone.
     */
    public static int port() throws IOException {
        String url = System.getProperty(ServerUrls.SERVER_PROPERTY);
        if (url != null) {
            return Integer.parseInt(url.replaceAll(".*:(\\d+)/?$", "$1"));
        }
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty(ServerUrls.SERVER_PROPERTY, "http://127.0.0.1:" + socket.getLocalPort());
            return socket.getLocalPort();
        }
    }
}
