/*
 * Base for screens that handle their opening Intent and activity results, with a consumed flag a
 * screen can check. Subclasses implement both handlers; the flag starts false and changes only
 * through setConsumed.
 */
package nordaria.intent;

import android.content.Intent;

/**
 * Description: 处理打开界面的Intent与界面返回结果. 处理过的Intent记为已消费, 界面据此决定是否重新加载.
 */
public abstract class IntentHandler {

    private boolean consumed;

    public abstract void handleIntent(Intent intent);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public boolean isConsumed() {
        return consumed;
    }

    public void setConsumed(boolean consumed) {
        this.consumed = consumed;
    }
}
