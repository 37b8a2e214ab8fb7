package com.dalneno.corelib.net.result;

import nordaria.core2.HttpResponse;

/**
 * A server reply that carries one object: the data and the response status.
 */
public class DataResult<T> {

    public T data;
    private HttpResponse status = new HttpResponse();

    public HttpResponse getStatus() {
        return status;
    }

    public void setStatus(HttpResponse status) {
        this.status = status != null ? status : new HttpResponse();
    }
}
