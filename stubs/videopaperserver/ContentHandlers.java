/*
 * Part of the content server stand-in (see ContentServer): the handlers of the
 * content requests.
 */
package videopaperserver;

public class ContentHandlers {
    public static void register(ContentServer server) {
    }
}
