/*
 * Builds a POST that carries a JSON string as a text/json body, which OkHttp encodes in the UTF-8
 * charset named in the media type.
 */
package nordaria.builder;

import android.content.Context;

import nordaria.util2.CommonUtils;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class JsonBuilder extends RequestBuilder {
    private String json;

    public JsonBuilder(Context context, String url, String tag, int encryptMode, HashMap<String, String> headers, String json) {
        super(context, url,tag, encryptMode, headers);
        // This runs after the superclass constructor, so encryptFlag is set here from the value
        // CommonUtils.parseLastPathSegment returns for the url.
        encryptFlag = CommonUtils.parseLastPathSegment(url);
        this.json = json;
    }

    @Override
    protected Request buildRequest(RequestBody body) {
        return builder.post(body).build();
    }

    @Override
    protected RequestBody createBody() {
        MediaType MEDIA_TYPE = MediaType.parse("text/json; charset=utf-8");
        return RequestBody.create(MEDIA_TYPE, json);
    }

    @Override
    public String getContent() {
        return json;
    }
}
