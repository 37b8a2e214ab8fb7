/*
 * Part of the content server stand-in (see ContentServer): the handlers of the
 * account, coin and membership requests.
 */
package videopaperserver;

public class AccountHandlers {
    public static void register(ContentServer server) {
    }
}
