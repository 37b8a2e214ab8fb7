/*
 * Reads one buffer from a block's input stream per call and writes the bytes into the shared
 * MultiBlockOutput under that block index. It then counts them on the chain as pending callback
 * bytes and flushes them when the ProgressDispatcher's shouldFlush agrees for the task.
 */
package nordaria.download2;

import android.support.annotation.NonNull;

import com.liulishuo.okdownload.e;

import nordaria.dispatch.ProgressDispatcher;
import nordaria.download.DownloadChain;
import nordaria.exception.InterruptException;
import nordaria.output.MultiBlockOutput;

import java.io.IOException;
import java.io.InputStream;

public class StreamReadInterceptor implements Interceptor.ReadInterceptor {
    @NonNull
    private final byte[] buffer;
    private final int blockIndex;
    @NonNull
    private final InputStream inputStream;
    @NonNull
    private final MultiBlockOutput sink;
    @NonNull
    private final com.liulishuo.okdownload.c task;
    @NonNull
    private final ProgressDispatcher breakpointInfo;

    public StreamReadInterceptor(int blockIndex, @NonNull InputStream inputStream,
                                 @NonNull MultiBlockOutput sink, com.liulishuo.okdownload.c task) {
        this.blockIndex = blockIndex;
        this.inputStream = inputStream;
        // The buffer length comes from task.n() and stays fixed for this interceptor's life.
        this.buffer = new byte[task.n()];
        this.sink = sink;
        this.task = task;
        this.breakpointInfo = e.j().b();
    }

    @Override
    public long interceptRead(DownloadChain chain) throws IOException {
        if (chain.getState().isInterrupted()) throw InterruptException.SIGNAL;
        e.j().g().b(chain.getTask());

        final int byteCount = inputStream.read(buffer);
        // At end of stream it returns -1 without writing or counting anything.
        if (byteCount == -1) return byteCount;
        // Example: if read returns 300, only buffer[0..299] is written, and 300 is added to the
        // chain.
        sink.write(blockIndex, buffer, byteCount);

        chain.addCallbackBytes(byteCount);
        if (breakpointInfo.shouldFlush(task)) {
            chain.flushCallbackBytes();
        }
        return byteCount;
    }
}
