/*
 * Plain data holder with public fields and no behaviour.
 */
package nordaria.model3;

public class ItemInfo {
    public String title;
    public int width;
    public String label;
    public int index;
}
