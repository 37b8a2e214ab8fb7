package nordaria.download2;

import android.support.annotation.NonNull;

import nordaria.download.DownloadChain;

import java.io.IOException;

/**
 * Steps of a download chain: one kind opens the connection, the other reads. A read returning -1
 * means the stream has ended.
 */
public interface Interceptor {

    /**
     * Responsible for the action of establishing connection.
     */
    interface ConnectInterceptor {

        /**
         * Connect this chain {@code chain}.
         *
         * @param chain the chain of the downloader download flow.
         * @return the connection result of this chain.
         * @throws IOException if any I/O error occurs.
         */
        @NonNull
        com.liulishuo.okdownload.core.connection.a.a_2 interceptConnect(DownloadChain chain)
                throws IOException;
    }

    /**
     * Responsible for reading data.
     */
    interface ReadInterceptor {

        /**
         * Read the next data.
         *
         * @param chain the chain.
         * @return the read bytes count.
         * @throws IOException if any I/O error occurs.
         */
        long interceptRead(DownloadChain chain) throws IOException;
    }
}
