/*
 * Wraps the connect and read steps of a download chain with error handling. Connecting is repeated
 * after a RetryException, while any other I/O failure is recorded on the chain's state and
 * rethrown, and the connect path also marks the chain's block as failed in the output. Reading
 * never retries.
 */
package nordaria.download2;

import android.support.annotation.NonNull;

import nordaria.download.DownloadChain;
import nordaria.download.DownloadState;
import nordaria.exception.InterruptException;
import nordaria.exception.RetryException;

import java.io.IOException;

public class RetryInterceptor implements Interceptor.ConnectInterceptor,
        Interceptor.ReadInterceptor {

    @NonNull
    @Override
    public com.liulishuo.okdownload.core.connection.a.a_2 interceptConnect(DownloadChain chain)
            throws IOException {
        com.liulishuo.okdownload.core.connection.a.a_2 response;
        final DownloadState info = chain.getState();
        // There is no attempt limit: the loop repeats while processConnect throws RetryException,
        // and it checks for interruption before each try.
        while (true) {
            try {
                if (info.isInterrupted()) throw InterruptException.SIGNAL;
                response = chain.processConnect();
                break;
            } catch (IOException e) {
                if (e instanceof RetryException) {
                    // retryable failure: reset and connect again
                    chain.resetConnectForRetry();
                    continue;
                }

                chain.getState().recordError(e);
                chain.getOutput().markBlockFailed(chain.getBlockIndex());

                throw e;
            }
        }

        return response;
    }


    @Override
    public long interceptRead(DownloadChain chain) throws IOException {
        final long byteCount;
        try {
            byteCount = chain.processFetch();
        } catch (IOException e) {
            chain.getState().recordError(e);
            throw e;
        }

        return byteCount;
    }
}
