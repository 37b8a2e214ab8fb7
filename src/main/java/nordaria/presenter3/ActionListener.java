/*
 * Callback interface with one no-argument method, invoked when an action fires.
 */
package nordaria.presenter3;

public interface ActionListener {
	void onAction();
}
