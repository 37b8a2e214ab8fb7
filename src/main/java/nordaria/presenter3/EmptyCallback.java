/*
 * A DataCallback whose three methods do nothing, for callers that must pass a callback but ignore
 * the outcome.
 */
package nordaria.presenter3;

/**
 * 空回调
 * 
 */
public class EmptyCallback<T> implements DataCallback<T> {

	@Override
	public void onStart() {

	}

	@Override
	public void onSuccess(T result) {

	}

	@Override
	public void onError(int code) {

	}
}
