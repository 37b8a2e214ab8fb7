/*
 * Fluent base for request definitions: the self type T lets each setter return the subclass, and
 * the url, tag, headers and params collected here are turned into a RequestCall by the subclass's
 * toCall.
 */
package nordaria.request;

import java.util.HashMap;
import java.util.LinkedHashMap;

import nordaria.request4.RequestCall;
import nordaria.request2.ParamsProvider;

public abstract  class BaseRequest<T extends BaseRequest> {
    protected String url;
    protected  int encryptMode;
    protected boolean encryptBody;
    protected HashMap<String,String> headers;
    protected HashMap<String,Object> params;
    protected String tag;
    protected int retryCount = 0;

    public T setUrl(String url){
        this.url = url;
        return (T)this;
    }

    /**
     * This also overwrites url with the tag, so setUrl must be called afterwards for the two to
     * differ.
     */
    public T setTag(String tag){
        this.tag = tag;
        return setUrl(tag);
    }

    public T putHeader(String k,String v){
        if(headers == null){
            // LinkedHashMap keeps insertion order; putting an existing key again replaces its
            // value.
            headers = new LinkedHashMap<>();
        }
        headers.put(k,v);
        return (T)this;
    }

    public T putParam(String k,String v){
        if(params == null){
            params = new LinkedHashMap<>();
        }
        params.put(k,v);
        return (T)this;
    }

    public T putLongParam(String k,long v){
        // Params are stored as strings; for example, 42L becomes "42".
        return putParam(k,String.valueOf(v));
    }

    public T putIntParam(String k,int v){
        return putParam(k,String.valueOf(v));
    }

    public abstract RequestCall toCall() throws Exception;
    protected abstract ParamsProvider createParams();
}
