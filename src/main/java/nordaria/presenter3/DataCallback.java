/*
 * Generic callback that reports a load's start, an integer error code, or the typed result.
 */
package nordaria.presenter3;

public interface DataCallback<T> {
	void onStart();

	void onError(int error);

	void onSuccess(T data);
}
