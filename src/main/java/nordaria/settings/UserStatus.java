/*
 * Three user status values: normal, incomplete user or unknown.
 */
package nordaria.settings;

public enum UserStatus {
	NORMAL, INCOMPLETE_USER, UNKNOWN
}
