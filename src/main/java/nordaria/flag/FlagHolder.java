/*
 * Immutable boolean box: the constructor fixes the value and it is only ever read after that.
 */
package nordaria.flag;

public class FlagHolder {

    private boolean value;

    public FlagHolder(boolean value) {
        this.value = value;
    }

    public boolean getValue() {
        return value;
    }

}
