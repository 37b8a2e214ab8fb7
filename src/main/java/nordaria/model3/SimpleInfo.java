/*
 * Plain holder of a coin amount, a code, a message and extra text.
 */
package nordaria.model3;

public class SimpleInfo {
    public int coin;
    public String extraInfo;
    public int code;
    public String message;
}
