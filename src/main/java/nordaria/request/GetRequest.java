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

    @Override
    protected ParamsProvider createParams() {
        return  null;
    }
}
