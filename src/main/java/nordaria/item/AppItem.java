/*
 * Holds an app's icon drawable and display title as public mutable fields.
 */
package nordaria.item;

import android.graphics.drawable.Drawable;

public class AppItem {
	public Drawable icon;
	public String title;
}
