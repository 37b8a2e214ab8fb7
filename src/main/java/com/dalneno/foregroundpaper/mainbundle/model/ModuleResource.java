/*
 * Data holder for one theme module: server id, name, identifier, icon source, download URL and an
 * optional discount. It also has a LocalPath field that setLocalPath fills in afterwards. No
 * method checks or derives values, and every field starts as null or 0.
 */
package com.dalneno.foregroundpaper.mainbundle.model;

/**
 * A QQ / WeChat theme module as the theme server describes it (ResourceApi.getModule); LocalPath
 * is set once it is downloaded and unzipped.
 */
public class ModuleResource {

    private long ModuleId;
    private String Name;
    /**
     * Kept as a separate string from ModuleId and Name. Nothing here compares them.
     */
    private String Identifier;
    private String IconSource;
    private String DownloadUrl;
    /**
     * Null when the module carries no discount.
     */
    private DiscountModel DisCountInfo;
    /**
     * Null until setLocalPath is called. A null value means that no local copy has been recorded.
     */
    private String LocalPath;

    public long getModuleId() {
        return ModuleId;
    }

    public void setModuleId(long moduleId) {
        ModuleId = moduleId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getIdentifier() {
        return Identifier;
    }

    public void setIdentifier(String identifier) {
        Identifier = identifier;
    }

    public String getIconSource() {
        return IconSource;
    }

    public void setIconSource(String iconSource) {
        IconSource = iconSource;
    }

    public String getDownloadUrl() {
        return DownloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        DownloadUrl = downloadUrl;
    }

    public DiscountModel getDisCountInfo() {
        return DisCountInfo;
    }

    public void setDisCountInfo(DiscountModel disCountInfo) {
        DisCountInfo = disCountInfo;
    }

    public String getLocalPath() {
        return LocalPath;
    }

    public void setLocalPath(String localPath) {
        LocalPath = localPath;
    }
}
