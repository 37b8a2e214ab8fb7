/*
 * Three prompt modes keyed by lowercase labels, parsed with SILENT as the fallback.
 */
package nordaria.settings;

import android.text.TextUtils;

public enum PromptMode {
	DISABLED("disabled"), SILENT("silent"), CHOICE("choice");
	
	private String label;
	
	/**
	 * Matching is exact and case-sensitive: "choice" gives CHOICE, while "CHOICE", null or empty
	 * all give SILENT.
	 */
	public static PromptMode fromValue(String value) {
		if (TextUtils.isEmpty(value)) {
			return getDefault();
		}
		for (PromptMode mode : values()) {
			if (value.equals(mode.getLabel())) {
				return mode;
			}
		}
		return getDefault();
	}
	
	public static PromptMode getDefault() {
		return SILENT;
	}
	
	private PromptMode(String label) {
		this.label = label;
	}
	
	public String getLabel() {
		return label;
	}
}
