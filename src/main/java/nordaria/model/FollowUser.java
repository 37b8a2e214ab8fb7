package nordaria.model;

public class FollowUser {

	public Long userId;

	public String userName;

	public String nickName;
}
