/*
 * Holds a followed user's ids, icon and names; the comment popup reads userId and nickName.
 */
package nordaria.model;

public class FollowUser {

	public long uid;

	public String faceIcon;

	public Long userId;

	public String userName;

	public String nickName;
}
