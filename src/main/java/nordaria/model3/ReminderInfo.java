package nordaria.model3;

/**
 * A gold-coin task as the task list reports it: what it is, what it pays and how often it has
 * been done.
 */
public class ReminderInfo {
    public String taskGuid;
    public int taskType;
    public int extraType;
    public String taskName;
    public String taskInfo;
    public int coin;
    public int canFinishTotalTimes;
    public int canFinishTimesEveryday;
    public int todayFinishedTimes;
    public int totalFinishedTimes;
    /** hidden from VIP users */
    public boolean vipHidden;
    public String taskIcon;
    public String extraInfo;
}
