/*
 * Creates daemon worker threads named task-1, task-2 and so on. Each thread lowers its own
 * priority to background before running its task.
 */
package nordaria.common;

import android.os.Process;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Description: 任务线程: 后台优先级, 按序号命名
 */
public class TaskThreadFactory implements ThreadFactory {

    private final AtomicInteger count = new AtomicInteger();

    @Override
    public Thread newThread(final Runnable r) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // setThreadPriority acts on the calling thread, so it has to run inside the new
                // thread and not in newThread.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                r.run();
            }
        }, "task-" + count.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}
