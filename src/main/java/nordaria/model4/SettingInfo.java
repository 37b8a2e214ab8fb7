/*
 * Plain mutable record for one setting: name, value, label, level, weight.
 */
package nordaria.model4;

public class SettingInfo {
    public String name;
    public String value;
    public String label;
    public int level;
    public double weight;
}
