package com.dalneno.corelib.net.http;

import com.dalneno.corelib.net.result.LoadResult;

/**
 * A server reply that carries one value (e.g. a status) besides the response.
 */
public class ValueResult<T> extends LoadResult<T> {
    public T value;
}
