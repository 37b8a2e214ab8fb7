/*
 * Builds a plain GET for the url, tag and headers set up by RequestBuilder; createBody returns
 * null and buildRequest ignores its argument, so no body is ever sent.
 */
package nordaria.builder;

import android.content.Context;

import java.util.HashMap;

import okhttp3.Request;
import okhttp3.RequestBody;

public class GetBuilder  extends RequestBuilder{

    public GetBuilder(Context context, String url, String tag, int encryptMode, HashMap<String, String> headers) {
        super(context, url, tag, encryptMode, headers);
    }

    @Override
    protected Request buildRequest(RequestBody body) {
        return builder.get().build();
    }

    @Override
    protected RequestBody createBody() {
        return null;
    }
}
