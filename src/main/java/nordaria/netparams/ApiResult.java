package nordaria.netparams;

import nordaria.core2.HttpResponse;

/**
 * The answer of one server call: the raw response and the data read from it (null until read).
 */
public class ApiResult<T> {

    private HttpResponse response;
    public T data;

    public HttpResponse getResponse() {
        return response;
    }

    public void setResponse(HttpResponse response) {
        this.response = response;
    }
}
