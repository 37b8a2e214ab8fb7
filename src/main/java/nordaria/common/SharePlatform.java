/*
 * Each constant carries a fixed, distinct string that getValue returns, one per share target.
 */
package nordaria.common;

/**
 * Description: 分享平台, value为分享链接里区分平台的后缀
 */
public enum SharePlatform {
    WX_FRIEND("_wxf"),
    WX_CIRCLE("_wxc"),
    QQ_FRIEND("_qqf"),
    QQ_CIRCLE("_qqz"),
    WB_SINA("_wb");

    private final String value;

    SharePlatform(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
