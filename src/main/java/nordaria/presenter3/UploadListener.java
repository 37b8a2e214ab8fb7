/*
 * Upload progress and failure callbacks; MakerPresenter passes one to UploadApi.uploadVideo and
 * relays its calls to MakerView.
 */
package nordaria.presenter3;

public interface UploadListener {
	void onStart();

	void onStep(int step);

	void onRange(int start, int end);

	void onMessage(String message);

	void onPair(String key, String value);

	void onFailedRange(int start, int end);

	void onFailedMessage(String message);
}
