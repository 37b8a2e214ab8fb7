package videopaperserver;

import java.net.ServerSocket;

import nordaria.common.ServerUrls;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Chooses the content server stand-in's port before the first test of the JVM runs (surefire
 * runs this listener), so the server URLs the app keeps in constants point at it whichever test
 * loads their classes first. TestServer then starts each test's server on that port.
 */
public class ServerPortListener extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        if (System.getProperty(ServerUrls.SERVER_PROPERTY) == null) {
            try (ServerSocket socket = new ServerSocket(0)) {
                System.setProperty(ServerUrls.SERVER_PROPERTY, "http://127.0.0.1:" + socket.getLocalPort());
            }
        }
    }
}
