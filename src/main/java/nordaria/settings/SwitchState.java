/*
 * Two switch values, with OFF declared first at ordinal 0.
 */
package nordaria.settings;

public enum SwitchState {
	OFF, ON
}
