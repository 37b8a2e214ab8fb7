/*
 * Callback that receives an action string and a Bundle of event data.
 */
package nordaria.event;

import android.os.Bundle;

public interface EventListener {

    void dealEvent(String action, Bundle intent);
}
