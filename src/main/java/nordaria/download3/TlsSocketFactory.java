/*
 * Supplies sockets to Apache HttpClient by routing both createSocket overrides through a TLS
 * SSLContext initialised with default managers. The truststore is passed only to the superclass
 * constructor.
 */
package nordaria.download3;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLSocketFactory;

class TlsSocketFactory extends SSLSocketFactory {

    /**
     * Field initialisers run after super(truststore) returns, so this context already exists when
     * the constructor calls init.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public TlsSocketFactory(KeyStore truststore)
            throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException, NoSuchAlgorithmException {
        super(truststore);

        // null trust managers: the platform's default certificate validation is used
        sslContext.init(null, null, null);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port,
                               boolean autoClose) throws IOException, UnknownHostException {
        // Wraps an already connected socket in TLS for the given host and port. autoClose decides
        // whether closing the TLS socket also closes the underlying one.
        return sslContext.getSocketFactory().createSocket(socket, host, port,
                autoClose);
    }

    @Override
    public Socket createSocket() throws IOException {
        // Returns an unconnected socket, which the caller connects later.
        return sslContext.getSocketFactory().createSocket();
    }
}
