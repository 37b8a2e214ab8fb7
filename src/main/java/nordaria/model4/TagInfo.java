/*
 * Plain mutable record pairing a numeric id with a key and value.
 */
package nordaria.model4;

public class TagInfo {
    public int id;
    public String key;
    public String value;
}
