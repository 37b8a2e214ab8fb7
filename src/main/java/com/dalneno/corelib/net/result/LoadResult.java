package com.dalneno.corelib.net.result;

import java.util.List;

import nordaria.core2.HttpResponse;
import nordaria.core2.ListResult;

/**
 * One page of a list request: the items and the server's response (status code and message,
 * getStatus / getResponse) with the paging info of ListResult. data and list are the names other
 * (and dataList) are the names other callers give the item list; they start as the same list
 * as items.
 */
public class LoadResult<T> extends ListResult<T> {

    public List<T> data = items;
    public List<T> list = items;
    public List<T> dataList = items;

    private HttpResponse response;

    public LoadResult() {
        response = getPageInfo();
    }

    public HttpResponse getStatus() {
        return response;
    }

    public HttpResponse getResponse() {
        return response;
    }

    public void setResponse(HttpResponse response) {
        this.response = response != null ? response : new HttpResponse();
        mergePageInfo(this.response);
    }

    public String getBody() {
        return response.getBody();
    }

    /** The item list, whichever of items, data and list a producer filled. */
    public List<T> getList() {
        if (data != items && data != null) {
            return data;
        }
        if (list != items && list != null) {
            return list;
        }
        if (dataList != items && dataList != null) {
            return dataList;
        }
        return items;
    }
}
