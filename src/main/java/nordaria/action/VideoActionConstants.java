/*
 * Adds nothing to RequestParams and only exposes that type under this name.
 */
package nordaria.action;

import nordaria.core2.RequestParams;

public class VideoActionConstants extends RequestParams {
}
