/*
 * Base hook for handling a Bundle; it handles nothing and returns false.
 */
package nordaria.router;

import android.os.Bundle;

public class BundleHandler {
    /**
     * bundl处理逻辑，默认不做任何处理，直接返回false
     */
    public boolean handleBundle(Bundle bundl) {
        return false;
    }
}
