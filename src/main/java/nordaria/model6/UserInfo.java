package nordaria.model6;

/**
 * A user as the social server lists it (follow lists, search results).
 */
public class UserInfo {
    public Long uid;
    public String nickname;
    public String faceIcon;
    public String signature;
    /** 1 when the signed-in user follows this user */
    public int following;
    public int sex;
    public boolean subscribed;
    public int followedCount;
}
