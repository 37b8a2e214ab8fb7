package nordaria.model3;

/**
 * Plain data holder; every field is public and starts at its Java default.
 */
public class TextInfo {
    public String title;
    public String info;
    public String icon;
    public String first;
    public String second;
    public String third;
}
