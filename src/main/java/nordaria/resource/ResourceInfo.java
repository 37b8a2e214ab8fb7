package nordaria.resource;

/**
 * A general record with resource-style slots. The account code keeps the signed-in user in it:
 * see UserAccountApi for which server field lands in which slot.
 */
public class ResourceInfo {
    public long createTime;
    public long updateTime;
    public String name;
    public String description;
    public String version;
    public String title;
    public String subtitle;
    public String author;
    public String thumbUrl;
    public String iconUrl;
    public String category;
    public String tag;
    public String size;
    public String previewUrl;
    public String downloadUrl;
    public String md5;
    public String localPath;
    public int type;
    public boolean selected;
    /** avatar image kept with the signed-in user; cleared when a new one is uploaded */
    public android.graphics.Bitmap icon;

    public String bindAccountId2;
    public String bindAccountName2;
    public String bindAccountId3;
    public String bindAccountName3;
    public String bindAccountId4;
    public String bindAccountName4;
    public String bindAccountId6;
    public String bindAccountName6;
}
