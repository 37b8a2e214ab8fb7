/*
 * Base of the request builders: the constructor fills an OkHttp Request.Builder with url, tag and
 * headers. Later, build3 asks the subclass for a body, passes it through the encodeBody hook, and
 * lets the subclass attach the method and build the Request. toCall hands this builder to a new
 * RequestCall.
 */
package nordaria.builder;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

import nordaria.callback.ResponseCallback;
import nordaria.request4.RequestCall;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;

public abstract class RequestBuilder {
    protected Context context;
    protected HashMap<String,String> headers;
    protected int encryptMode;
    protected int encryptFlag;
    protected String url;
    protected String tag;
    protected Request.Builder builder;

    public RequestBuilder(Context context,String url,String tag,int encryptMode,HashMap<String,String> headers){
        this.builder = new Request.Builder();
        this.context = context;
        this.headers = headers;
        this.tag = tag;
        this.encryptMode = encryptMode;
        this.url = url;
        // This must run after the fields are assigned because it reads url, tag and headers;
        // subclass fields are still unset at this point.
        init();
    }

    private void init(){
        builder.url(url);
        // TextUtils.isEmpty covers both null and "", so a request without a tag is tagged with its
        // url.
        if(TextUtils.isEmpty(tag)){
            builder.tag(url);
        }else{
            builder.tag(tag);
        }
        applyHeaders();
    }

    protected   void applyHeaders(){
        if(headers != null){
            Headers.Builder hb = new Headers.Builder();
            for (String s : headers.keySet()) {
                hb.add(s,headers.get(s));
            }
            // This replaces the builder's whole header set, turning each name/value pair in the
            // map into one header, in the map's iteration order.
            builder.headers(hb.build());
        }
    }

    public RequestCall toCall(){
        return new RequestCall(context,this);
    }


    public Request build3(ResponseCallback callback){
        RequestBody requestBody = encodeBody(createBody(),callback);
        return buildRequest(requestBody);
    }

    protected RequestBody encodeBody(RequestBody body,ResponseCallback reqCallback){return body;}
    protected abstract  Request buildRequest(RequestBody body);
    protected abstract RequestBody createBody();

    public String getTag() {
        return tag;
    }

    public String getUrl() {
        return url;
    }

    public String getContent(){
        return "";
    }
}
