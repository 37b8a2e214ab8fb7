/*
 * Public-field data holder with no methods. Its string fields start as null.
 */
package nordaria.model3;

public class ResourceInfo {
    public int ruleId;
    public String title;
    public String info;
    public int coins;
    public String icon;
    public int id;
    public String name;
    public int size;
    public String url;
    public String path;
}
