/*
 * Holds one feed message as a serializable bean of private fields, each with a plain getter and
 * setter and no checks. PushType.canShow reads pushPos and show to decide which place may show it,
 * and PushType.open reads packageName, className, postUrl (through getUrl) and defaultPostUrl to
 * decide what a tap launches. Only getUrl and getNotifyId compute anything. As it is Serializable
 * with no declared serialVersionUID, renaming or retyping a field changes its serialized form, so
 * stored copies may no longer be read back.
 */
package com.baidu.screenlock.core.common.pushmsg;

import java.io.Serializable;

/**
 * One push message from the lock server's feed: where it shows (pushPos), what it says and
 * what a tap does (open a page, an app, or download one), and when it may be shown.
 */
public class PushInfo implements Serializable {

    /**
     * PushType.canShow matches this case-insensitively against a place's getName, so "banner" fits
     * BannerView; null or empty lets every place show the message.
     */
    private String pushPos;
    /**
     * Also the notification id through getNotifyId, so every id that is not an int, such as "a1",
     * maps to 0.
     */
    private String pushId;
    private String title;
    private String content;
    private String icon;
    private String custom;
    private String displayDate;
    /**
     * PushType.canShow refuses a message whose show is 0, which is the int default when never set;
     * any other value, negative included, lets it through.
     */
    private int show;
    private String type;
    /**
     * First page PushType.open tries, read through getUrl, and only after no app could be launched
     * from packageName.
     */
    private String postUrl;
    /**
     * When set, PushType.open tries this app first: with className it builds an explicit
     * component, otherwise it asks for the package's launch intent, and it moves on to the pages
     * when that does not resolve.
     */
    private String packageName;
    /**
     * Read by PushType.open only when packageName is also set.
     */
    private String className;
    private String downloadName;
    private String downloadIcon;
    private String themeId;
    private int themeType;
    private int versionCode;
    private int clickCount;
    private String defaultType;
    /**
     * Page PushType.open falls back to when postUrl is null or empty; if both are empty, open
     * returns false.
     */
    private String defaultPostUrl;
    private String defaultPackageName;
    private String defaultClassName;
    private String defaultDownloadName;
    private String defaultDownloadIcon;
    private String apkActiveDownPackageName;
    private String apkActiveDownUrl;
    private String apkActiveOpenHttpUrl;
    private String apkActiveApkDownTitle;
    private String apkActiveApkDownContent;
    private String apkActiveApkDownName;
    private String apkActiveApkDownIcon;
    private String[] iconList;
    private int priority;

    public String getPushPos() {
        return pushPos;
    }

    /**
     * Stored as given, with case and null kept, because matching against places happens later in
     * canShow.
     */
    public void setPushPos(String pushPos) {
        this.pushPos = pushPos;
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public String getDisplayDate() {
        return displayDate;
    }

    public void setDisplayDate(String displayDate) {
        this.displayDate = displayDate;
    }

    public int getShow() {
        return show;
    }

    /**
     * Storing 0 hides the message from every place, since canShow requires a non-zero show.
     */
    public void setShow(int show) {
        this.show = show;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public void setPostUrl(String postUrl) {
        this.postUrl = postUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * A package that is not installed is no error: open then tries the pages instead.
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getDownloadName() {
        return downloadName;
    }

    public void setDownloadName(String downloadName) {
        this.downloadName = downloadName;
    }

    public String getDownloadIcon() {
        return downloadIcon;
    }

    public void setDownloadIcon(String downloadIcon) {
        this.downloadIcon = downloadIcon;
    }

    public String getThemeId() {
        return themeId;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    public int getThemeType() {
        return themeType;
    }

    public void setThemeType(int themeType) {
        this.themeType = themeType;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getClickCount() {
        return clickCount;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public String getDefaultType() {
        return defaultType;
    }

    public void setDefaultType(String defaultType) {
        this.defaultType = defaultType;
    }

    public String getDefaultPostUrl() {
        return defaultPostUrl;
    }

    public void setDefaultPostUrl(String defaultPostUrl) {
        this.defaultPostUrl = defaultPostUrl;
    }

    public String getDefaultPackageName() {
        return defaultPackageName;
    }

    public void setDefaultPackageName(String defaultPackageName) {
        this.defaultPackageName = defaultPackageName;
    }

    public String getDefaultClassName() {
        return defaultClassName;
    }

    public void setDefaultClassName(String defaultClassName) {
        this.defaultClassName = defaultClassName;
    }

    public String getDefaultDownloadName() {
        return defaultDownloadName;
    }

    public void setDefaultDownloadName(String defaultDownloadName) {
        this.defaultDownloadName = defaultDownloadName;
    }

    public String getDefaultDownloadIcon() {
        return defaultDownloadIcon;
    }

    public void setDefaultDownloadIcon(String defaultDownloadIcon) {
        this.defaultDownloadIcon = defaultDownloadIcon;
    }

    public String getApkActiveDownPackageName() {
        return apkActiveDownPackageName;
    }

    public void setApkActiveDownPackageName(String apkActiveDownPackageName) {
        this.apkActiveDownPackageName = apkActiveDownPackageName;
    }

    public String getApkActiveDownUrl() {
        return apkActiveDownUrl;
    }

    public void setApkActiveDownUrl(String apkActiveDownUrl) {
        this.apkActiveDownUrl = apkActiveDownUrl;
    }

    public String getApkActiveOpenHttpUrl() {
        return apkActiveOpenHttpUrl;
    }

    public void setApkActiveOpenHttpUrl(String apkActiveOpenHttpUrl) {
        this.apkActiveOpenHttpUrl = apkActiveOpenHttpUrl;
    }

    public String getApkActiveApkDownTitle() {
        return apkActiveApkDownTitle;
    }

    public void setApkActiveApkDownTitle(String apkActiveApkDownTitle) {
        this.apkActiveApkDownTitle = apkActiveApkDownTitle;
    }

    public String getApkActiveApkDownContent() {
        return apkActiveApkDownContent;
    }

    public void setApkActiveApkDownContent(String apkActiveApkDownContent) {
        this.apkActiveApkDownContent = apkActiveApkDownContent;
    }

    public String getApkActiveApkDownName() {
        return apkActiveApkDownName;
    }

    public void setApkActiveApkDownName(String apkActiveApkDownName) {
        this.apkActiveApkDownName = apkActiveApkDownName;
    }

    public String getApkActiveApkDownIcon() {
        return apkActiveApkDownIcon;
    }

    public void setApkActiveApkDownIcon(String apkActiveApkDownIcon) {
        this.apkActiveApkDownIcon = apkActiveApkDownIcon;
    }

    public String[] getIconList() {
        return iconList;
    }

    /**
     * The array is kept and returned as the same reference, so a caller editing it changes this
     * message too.
     */
    public void setIconList(String[] iconList) {
        this.iconList = iconList;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /** The page a tap opens. */
    public String getUrl() {
        return postUrl;
    }

    /** Notification id: the numeric push id (0 when the id is not a number). */
    public int getNotifyId() {
        // Integer.parseInt takes an optional sign and decimal digits only: "42" gives 42 and "-7"
        // gives -7, while null, "", " 42" or "99999999999" (beyond int range) throw and yield 0.
        try {
            return Integer.parseInt(pushId);
        } catch (Exception e) {
            return 0;
        }
    }
}
