/*
 * Plain holder for a resource's id, name, flags, description, format and type fields.
 */
package nordaria.model6;

public class ResourceInfo {
    public Long fileId;
    public String name;
    public boolean enabled;
    public boolean deleted;
    public String desc;
    public String format;

    public int resType;
    public boolean checked;
    public int netType;
}
