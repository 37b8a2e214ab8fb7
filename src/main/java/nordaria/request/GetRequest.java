/*
 * Describes a GET request; build wraps url, tag and headers in a GetBuilder with a null context,
 * and createParams returns null, so no ParamsProvider is involved.
 */
package nordaria.request;

import nordaria.builder.GetBuilder;
import nordaria.error.ApiException;
import nordaria.request4.RequestCall;
import nordaria.request2.ParamsProvider;

public class GetRequest<T> extends BaseRequest<GetRequest>{
    @Override
    public RequestCall toCall() throws ApiException {
        return  new GetBuilder(null,tag,url,encryptMode,headers).toCall();
    }

    public GetRequest url(String url) {
        return setUrl(url);
    }

    public GetRequest tag(String tag) {
        // Unlike setTag in BaseRequest, this leaves url unchanged.
        this.tag = tag;
        return this;
    }

    /** The GET call for the url and tag set on this request. */
    public RequestCall build() {
        return new GetBuilder(null, url, tag, encryptMode, headers).toCall();
    }

    @Override
    protected ParamsProvider createParams() {
        return  null;
    }
}
