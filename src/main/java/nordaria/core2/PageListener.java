/*
 * Callback that receives the new current page number when the page changes.
 */
package nordaria.core2;

public abstract class PageListener {
    public abstract void onPageChanged(int CurrentPageNo);
}
