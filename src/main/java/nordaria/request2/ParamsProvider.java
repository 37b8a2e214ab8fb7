/*
 * Contract and shared constants for request parameter providers: populateParams fills the map that
 * getParams returns. The version strings contain only ASCII, so encodeNonLatin leaves them as
 * written.
 */
package nordaria.request2;

import android.content.Context;

import nordaria.error.ApiException;
import nordaria.util2.CommonUtils;

import java.util.HashMap;

public interface ParamsProvider {

    String PROTOCOL_VERSION_1 = CommonUtils.encodeNonLatin("1.0");
    String PROTOCOL_VERSION_2 = CommonUtils.encodeNonLatin("2.0");
    String PROTOCOL_VERSION_3 = CommonUtils.encodeNonLatin("3.0");
    String ProtocolVersion = PROTOCOL_VERSION_1;
    String MT = "4";

    void populateParams(Context context, String str) throws ApiException;

    HashMap<String, String> getParams();

}
