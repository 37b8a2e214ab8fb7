package nordaria.net;

import java.util.ArrayList;
import java.util.List;

import nordaria.core2.HttpResponse;

/**
 * The answer of one server call: its response status, and either a list of items or one value.
 */
public class ServerResult<T> {

    private HttpResponse status;
    public List<T> itemList = new ArrayList<T>();
    public T value;

    public HttpResponse getStatus() {
        return status;
    }

    public void setStatus(HttpResponse status) {
        this.status = status;
    }
}
