package nordaria.request4;

/**
 * The wrapped response body.
 *
 * @param <T> result data type.
 */
public class HttpResult<T> {

    public int code = -1;
    public String message;
    public String cacheKey;
    public String body;

    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return code == 0;
    }
}
