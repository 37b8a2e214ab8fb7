/*
 * Wraps one result object in data together with an HttpResponse filled by copyPageInfo; toString
 * prints only that HttpResponse.
 */
package nordaria.core2;

import java.io.Serializable;

public class Response2<T> implements Serializable {
    private static final long serialVersionUID = 1L;
    public T data;
    private HttpResponse pageInfo;

    public Response2() {
        pageInfo = new HttpResponse();
    }

    public HttpResponse getPageInfo() {
        return pageInfo;
    }

    /**
     * Copies into the existing pageInfo and leaves it unchanged for a null pi. Unlike
     * ListResult.mergePageInfo, it does not copy the response headers.
     */
    public void copyPageInfo(HttpResponse pi){
        if(pi!=null){
            pageInfo.setResponseInfo(pi.getResponseCode());
            pageInfo.setResponseInfo(pi.getResponseMessage());
            pageInfo.setResponseInfo(pi.getResponseTime());
            pageInfo.setRequestInfo(pi.getRequestUrl());
            pageInfo.setRequestInfo(pi.getRequestTime());
        }
    }

    @Override
    public String toString() {
        return pageInfo.toString();
    }
}
