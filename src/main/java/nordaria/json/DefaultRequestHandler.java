/*
 * Hands non-empty response text to JsonParser.dispatch, which parses it by request id and stores
 * the data on the result.
 */
package nordaria.json;

import android.text.TextUtils;

import nordaria.request4.HttpResult;
import nordaria.request4.ResultHandler;

public class DefaultRequestHandler implements ResultHandler {
    private JsonParser parser = new JsonParser();

    @Override
    public <T> boolean onResult(HttpResult<T> result, String resultText, int requestId, String interfaceName) {
        boolean success = false;
        // Returns true for any non-empty text, even when parsing fails, because the parser logs
        // its errors instead of throwing.
        if (!TextUtils.isEmpty(resultText)) {
            parser.dispatch(result, resultText, requestId);
            success = true;
        }
        return success;
    }
}
