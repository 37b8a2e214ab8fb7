/*
 * Public-field data holder with no methods. Numeric fields default to 0 and strings to null.
 */
package nordaria.model3;

public class VipPrivilegeRule {
    public int ruleId;
    public int privilegeDays;
    public int memberType;
    public int coins;
    public int upperLimit;
    public int status;
    public String title;
    public int id;
    public int sort;
    public String icon;
}
