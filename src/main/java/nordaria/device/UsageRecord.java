package nordaria.device;

/**
 * App使用记录
 */
public class UsageRecord {

    /**
     * 应用名称
     */
    public String label;

    /**
     * 应用启动时间
     */
    public long startTime;

    /**
     * 应用退出时间
     */
    public long endTime;

}
