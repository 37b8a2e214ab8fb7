/*
 * Callback interface with a single no-argument onRelease method.
 */
package nordaria.refresh;

public interface OnHeaderReleaseListener {

    void onRelease();

}
