package nordaria.netparams;

import java.util.ArrayList;
import java.util.List;

import nordaria.core2.HttpResponse;

/**
 * The answer of one server call that lists items: the raw response and the items read from it.
 */
public class ApiListResult<T> {

    private HttpResponse response;
    public List<T> items = new ArrayList<T>();
    /** The address of the next page the server names; empty when there is none. */
    public String nextPage;

    public HttpResponse getResponse() {
        return response;
    }

    public void setResponse(HttpResponse response) {
        this.response = response;
    }
}
