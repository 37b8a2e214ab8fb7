/*
 * Mutable value and Class pair with the same shape as ObjectClassHolder; fields start null and the
 * type is never checked against the value.
 */
package nordaria.pluginmodel;

/**
 * 可以存放类和对象结对的东西
 */
public class ObjectClassPair {
    private Object value;
    private Class<?> type;

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Class<?> getType() {
        return type;
    }

    public void setType(Class<?> type) {
        this.type = type;
    }
}
