/*
 * Plain mutable record for one item: name, path, url, count, flags and ratios.
 */
package nordaria.model4;

public class ItemInfo {
    public String name;
    public String path;
    public String url;
    public int count;
    public boolean locked;
    public boolean hidden;
    public boolean enabled;
    public double ratioX, ratioY;
}
