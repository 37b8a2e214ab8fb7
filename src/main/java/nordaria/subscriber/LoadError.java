package nordaria.subscriber;

/**
 * Why a load failed: the server's result code (or -1 for a local failure) and its message.
 */
public class LoadError {

    public int code;
    public String message;

    public LoadError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "LoadError{code=" + code + ", message=" + message + "}";
    }
}
