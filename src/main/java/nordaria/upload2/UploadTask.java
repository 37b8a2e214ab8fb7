package nordaria.upload2;

/**
 * One analytics upload that HttpUploader.send posts: where to, what body, and how the 2xx reply
 * settles it.
 */
public interface UploadTask {

    String getUrl();

    /** The body to post; null means there is nothing to send. */
    byte[] getPayload();

    /** Called with the body of a 2xx reply; returns whether the upload counts as done. */
    boolean onResponse(byte[] responseBody);

    int getActionId();
}
