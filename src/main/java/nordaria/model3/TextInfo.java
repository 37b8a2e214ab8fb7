/*
 * Plain holder of three public string fields, null until set.
 */
package nordaria.model3;

public class TextInfo {
    public String first;
    public String second;
    public String third;
}
