/*
 * A ContextRequest whose extra header values come from a DefaultParamsProvider, created fresh on
 * each toCall.
 */
package nordaria.request;

import android.content.Context;

import nordaria.request2.DefaultParamsProvider;
import nordaria.request2.ParamsProvider;

public class DefaultRequest extends ContextRequest{
    public DefaultRequest(Context context){
        super(context);
    }

    @Override
    protected ParamsProvider createParams() {
        return new DefaultParamsProvider();
    }
}
