/*
 * Single-method callback through which asynchronous loads report whether they succeeded.
 */
package nordaria.callback3;

public interface ResultCallback {
    public void onResult(boolean success);
}
