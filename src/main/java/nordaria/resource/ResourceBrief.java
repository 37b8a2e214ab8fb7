package nordaria.resource;

/**
 * The public profile of another user, as the account server returns it.
 */
public class ResourceBrief {
    public long userId;
    public long user91Id;
    public String nickname;
    public String faceIcon;
    public String smallFaceIcon;
    public String middleFaceIcon;
    public String originalFaceIcon;
    public String signature;
    public String province;
    public String city;
    public int sex;
    public String qq;
    public String website;
}
