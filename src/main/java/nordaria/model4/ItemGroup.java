/*
 * Titled list of ItemInfo entries, starting empty, with an optional callback offering one onDone
 * notification.
 */
package nordaria.model4;

import java.util.ArrayList;
import java.util.List;

public class ItemGroup {
    public String title;
    public List<ItemInfo> items = new ArrayList<>();

    public interface Callback2 {
        void onDone();
    }

    public Callback2 callback;
}
