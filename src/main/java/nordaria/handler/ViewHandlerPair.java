/*
 * Holds a view and a handler together; the static factory fills both public fields as given,
 * without checks, so either may be null.
 */
package nordaria.handler;

import android.os.Handler;
import android.view.View;

/**
 * Holds a view together with a handler.
 */
public class ViewHandlerPair {
  public View view;

  public Handler handler;

  public static ViewHandlerPair of(View view, Handler handler) {
    ViewHandlerPair pair = new ViewHandlerPair();
    pair.view = view;
    pair.handler = handler;
    return pair;
  }
}
