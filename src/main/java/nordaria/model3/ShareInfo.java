/*
 * Plain holder of three public fields, with no behaviour.
 */
package nordaria.model3;

public class ShareInfo {
    public String label;
    public int order;
    public String link;
}
