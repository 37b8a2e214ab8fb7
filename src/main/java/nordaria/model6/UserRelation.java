package nordaria.model6;

/**
 * How the signed-in user stands to another user (and that user's counts), as the social server
 * reports it.
 */
public class UserRelation {
    /** how many users follow this user */
    public int followed;
    /** how many users this user follows */
    public int following;
    /** 1 or 2 when the two follow each other */
    public int hasFollow;
    public boolean mutual;
    public int commentLimit;
    public boolean hasUpvote;
    public boolean residSubscribe;
    public boolean uidSubscribe;
    public boolean isSuperUser;
    public boolean isAuthUser;
    public boolean isGoodUser;
    public boolean canReward;
    public boolean isMembership;
    /** the signed-in user's own account state, stored by MainActivity.loadUserAccount */
    public long updateTime;
    public long lastVideoApplyTime;
    public long dailyTaskExecuteTime;
    public boolean featureEnabled;
}
