/*
 * Three speed modes, each holding a private lowercase string label.
 */
package nordaria.settings;

public enum SpeedMode {
	NORMAL("normal"), FAST("fast"), QUICK_USER("quick_user");
	
	private String label;
	
	private SpeedMode(String label) {
		this.label = label;
	}

}
