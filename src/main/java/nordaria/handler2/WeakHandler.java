/*
 * Wraps an Android Handler, the Dispatcher, which holds only a weak reference to its WeakHandler.
 * Once the owner is unreachable, queued messages are ignored instead of keeping it alive. Messages
 * go to the callback if one was given, otherwise to handleMessage. Node2 entries form a doubly
 * linked list starting at head, and their unlinking is guarded by the lock head shares with the
 * handler. Each node strongly holds a runnable and exposes a ReleasingRunnable that, when run,
 * unlinks the node and then runs the runnable if it still exists.
 */
package nordaria.handler2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class WeakHandler {

    /**
     * This one lock is handed to head, and Node2.remove takes it, so unlinking from this list is
     * serialized.
     */
    private Lock lock = new ReentrantLock();
    @VisibleForTesting
    final Node2 head = new Node2(lock, null);
    private final Handler.Callback callback;
    private final Dispatcher dispatcher;

    /**
     * Does nothing by default and is reached only when no callback was supplied, so subclasses
     * override it to receive messages.
     */
    public void handleMessage(Message msg) {

    }

    public WeakHandler() {
        callback = null;
        // Without a Looper argument, the Dispatcher binds to the calling thread's Looper, so this
        // needs a thread that has one.
        dispatcher = new Dispatcher(this);
    }

    public WeakHandler(@Nullable Handler.Callback callback) {
        this.callback = callback; // Hard referencing body
        dispatcher = new Dispatcher(this);
    }

    public WeakHandler(@NonNull Looper looper) {
        callback = null;
        dispatcher = new Dispatcher(this, looper);
    }

    public WeakHandler(@NonNull Looper looper, @NonNull Handler.Callback callback) {
        this.callback = callback;
        this.dispatcher = new Dispatcher(this, looper);
    }


    /**
     * Static, so it holds no implicit reference to the WeakHandler; the weak owner field is its
     * only link.
     */
    private static class Dispatcher extends Handler {

        private final WeakReference<WeakHandler> owner;

        Dispatcher(WeakHandler handler) {
            owner = new WeakReference<>(handler);
        }

        Dispatcher(WeakHandler handler, Looper looper) {
            super(looper);
            owner = new WeakReference<>(handler);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            WeakHandler handler = owner.get();

            // The owner was garbage collected, so the message is dropped silently.
            if (handler == null) {
                return;
            }
            // The callback takes precedence over handleMessage.
            if (handler.callback != null) {
                handler.callback.handleMessage(msg);
            } else {
                handler.handleMessage(msg);
            }
        }
    }

    /**
     * The message queue holds this object, which reaches the runnable and its node only through
     * weak references.
     */
    private static final class ReleasingRunnable implements Runnable {

        private final WeakReference<Runnable> runnableRef;
        private final WeakReference<Node2> nodeRef;

        ReleasingRunnable(WeakReference<Runnable> runnableRef, WeakReference<Node2> nodeRef) {
            this.runnableRef = runnableRef;
            this.nodeRef = nodeRef;
        }

        @Override
        public void run() {
            Runnable runnable = runnableRef.get();
            Node2 node = this.nodeRef.get();
            // Unlinking happens before running, so the node is out of the list even if the
            // runnable throws.
            if (node != null) {
                node.remove();
            }
            if (runnable != null) {
                runnable.run();
            }
        }

    }

    /**
     * A data-linked list containing a {@link Runnable}
     */
    private static final class Node2 {

        @Nullable
        Node2 prev;
        @Nullable
        Node2 next;

        @NonNull
        final Runnable runnable;
        @NonNull
        Lock lock;
        @NonNull
        final ReleasingRunnable reference;

        public Node2(@NonNull Lock lock, @NonNull Runnable r) {
            this.runnable = r;
            this.lock = lock;
            //noinspection ConstantConditions
            reference = new ReleasingRunnable(new WeakReference<>(r), new WeakReference<>(this));
        }

        /**
         * Removes this {@link Node2} from the queue
         *
         * @return a {@link Runnable} version of this {@link Node2}
         */
        public @NonNull
        ReleasingRunnable remove() {

            // Points each neighbour at the other, then clears this node's own links; a second call
            // is harmless because both links are already null.
            lock.lock();
            try {
                if (next != null) {
                    next.prev = prev;
                }

                if (prev != null) {
                    prev.next = next;
                }

                next = null;
                prev = null;
            } finally {
                lock.unlock();
            }
            // Always the same ReleasingRunnable that the constructor created.
            return reference;
        }

    }
}
