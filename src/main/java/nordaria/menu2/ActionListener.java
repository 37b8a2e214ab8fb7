/*
 * A callback interface with one method that takes no arguments.
 */
package nordaria.menu2;

public interface ActionListener {

  void onAction();

}
