package nordaria.model3;

/**
 * A gold-coin task as the task list reports it: what it is, what it pays and how often it has
 * been done (today against the daily limit, in all against the total limit).
 */
public class ReminderInfo {
    public String taskId;
    public int taskType;
    /** how the task's reward is given: 1 a fixed number of coins, 2 otherwise */
    public int rewardType;
    public String title;
    public String info;
    public int rewardCoin;
    public int totalLimit;
    public int dailyLimit;
    public int dailyCount;
    public int totalCount;
    /** hidden from VIP users */
    public boolean skipForVip;
    public String icon;
    public String extraInfo;
    /** the extra parameters sent when the task is completed (e.g. an invite code) */
    public String extraParams;
    /** the task that can be done after this one */
    public ReminderInfo nextTask;
    /** set by the task list: the sign-in task's predecessor is done, so its reward can be taken */
    public boolean completed;
    /** set by the task list: the icon resource shown for the task */
    public int iconRes;
}
