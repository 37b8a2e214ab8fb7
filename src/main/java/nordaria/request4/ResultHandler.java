/*
 * Hook consulted by ResponseParser.parse; returning true stops later handlers and withholds the
 * body.
 */
package nordaria.request4;

public interface ResultHandler {

    <T> boolean onResult(HttpResult<T> httpResult, String responseJson, int serviceCode, String url);
}
