/*
 * Generic callback that delivers an integer status code together with a typed result.
 */
package nordaria.util4;

public interface ResultCallback<T> {
    void callback(int code, T t);
}
