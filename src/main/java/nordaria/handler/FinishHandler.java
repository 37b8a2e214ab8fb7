/*
 * Turns MSG_FINISH messages into FinishListener.onFinish calls, passing true only when arg1 is 0;
 * it ignores all other message codes.
 */
package nordaria.handler;

import android.os.Handler;
import android.os.Message;

public class FinishHandler extends Handler {

    FinishListener listener;

    public FinishHandler(FinishListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case FinishListener.MSG_FINISH:
                listener.onFinish(msg.arg1 == 0);
                break;
        }
    }
}
