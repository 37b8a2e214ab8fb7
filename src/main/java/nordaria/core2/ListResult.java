/*
 * Carries one page of list results (items, hasMore, extras and PageInfo paging counters) plus an
 * HttpResponse holding request and response details filled by mergePageInfo. toString prints only
 * that HttpResponse.
 */
package nordaria.core2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ListResult<T> implements Serializable {
    private static final long serialVersionUID = 1L;
    public String requestKey;
    public Map<String, Object> extras = new HashMap<String, Object>();//扩展信息
    private HttpResponse pageInfo;
    private PageInfo paging;

    public PageInfo getPaging() {
        return paging;
    }

    public void setPaging(PageInfo paging) {
        this.paging = paging;
    }

    public ArrayList<T> items = new ArrayList<T>();
    public boolean hasMore = false;

    /**
     * Both holders start non-null, so getPaging and getPageInfo need no null check unless
     * setPaging is passed null.
     */
    public ListResult() {
        paging = new PageInfo();
        pageInfo = new HttpResponse();
    }

    public HttpResponse getPageInfo() {
        return pageInfo;
    }

    /**
     * Copies into the existing pageInfo object instead of replacing it; a null pi leaves it
     * unchanged.
     */
    public void mergePageInfo(HttpResponse pi){
        if(pi!=null){
            pageInfo.setResponseInfo(pi.getResponseCode());
            pageInfo.setResponseInfo(pi.getResponseMessage());
            pageInfo.setResponseInfo(pi.getResponseTime());
            pageInfo.setRequestInfo(pi.getRequestUrl());
            pageInfo.setRequestInfo(pi.getRequestTime());
            pageInfo.setResponseInfo(pi.getResponseHeaders());
        }
    }

    @Override
    public String toString() {
        return pageInfo.toString();
    }
}
