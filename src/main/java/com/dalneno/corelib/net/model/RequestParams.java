package com.dalneno.corelib.net.model;

/**
 * The page a list request asks for: its number (from 1) and its size.
 */
public class RequestParams {

    public int pageIndex = 1;
    public int pageSize = 20;

    public RequestParams() {
    }

    public RequestParams(int pageIndex, int pageSize) {
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }
}
