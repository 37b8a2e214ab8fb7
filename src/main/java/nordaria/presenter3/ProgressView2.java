/*
 * Receives progress updates: cancelable and visible state, a progress value, byte counts, and
 * completion.
 */
package nordaria.presenter3;

public interface ProgressView2 {
	void onState(boolean cancelable, boolean visible);

	void onProgress(int progress, boolean scene);

	void onBytes(long bytes);

	void onDone();

}
