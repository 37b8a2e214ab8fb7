/*
 * Sends the collected params as a JSON POST: the body is serialized once, a ParamsProvider derives
 * header values from the context and that body, and the result goes to a JsonBuilder.
 */
package nordaria.request;

import android.content.Context;

import nordaria.builder.JsonBuilder;
import nordaria.error.ApiException;
import nordaria.request4.RequestCall;
import nordaria.request2.ParamsProvider;
import nordaria.util2.CommonUtils;

public abstract class ContextRequest extends BaseRequest<ContextRequest> {
    protected Context context;



    public ContextRequest(Context context){
        this.context = context;
        // As a result, BodyEncryptType is "1" unless a subclass clears encryptBody.
        this.encryptBody = true;
    }

    @Override
    public RequestCall toCall() throws ApiException {
        String body = CommonUtils.mapToJson(params);
        ParamsProvider keyAuthParamsProvider = createParams();
        keyAuthParamsProvider.populateParams(context,body);
        for (String key : keyAuthParamsProvider.getParams().keySet()) {
            this.putHeader(key, keyAuthParamsProvider.getParams().get(key));
        }
        // The provider's map is emptied only after every entry has been copied into headers, where
        // a header with the same name is overwritten.
        keyAuthParamsProvider.getParams().clear();
        if (encryptBody) {
            putHeader("BodyEncryptType", String.valueOf(1));
        } else {
            putHeader("BodyEncryptType", String.valueOf(0));
        }
        return new JsonBuilder(context,url,tag,encryptMode,headers,body).toCall();
    }
}
