/*
 * Boolean box with a getter and a setter; it starts false, the field default.
 */
package nordaria.flag;

public class MutableFlag {

    private boolean value;

    public boolean getValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }
}
