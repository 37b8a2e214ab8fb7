/*
 * Mutable pair of a value and a Class; both fields start null and nothing checks that the value is
 * of that type.
 */
package nordaria.pluginmodel;

/**
 * 用于存放对象值和类型结对
 */
public class ObjectClassHolder {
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
