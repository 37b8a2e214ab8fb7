package nordaria.model3;

/**
 * Plain data holder; every field is public and starts at its Java default.
 */
public class VipPrivilegeRule {
    public String title;
    public int id;
    public int sort;
    public String icon;
}
