/*
 * Receives submission outcomes from MakerPresenter: upload steps and ranges, key-value pairs,
 * failures, the forbidden flag, finish and queued save.
 */
package nordaria.presenter3;

public interface MakerView {
	void onStart();

	void onStep(int step);

	void onRange(int start, int end);

	void onMessage(String message);

	void onPair(String key, String value);

	void onFailedRange(int start, int end);

	void onFailedMessage(String message);

	void onFlag(boolean forceQuitFlag);

	void onFinish();

	void onFailed(int errorCode);

	void onSaved();
}
