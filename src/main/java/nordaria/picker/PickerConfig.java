/*
 * Holds how the picker screen looks and its pick limit, as plain fields set one by one through
 * void setters. Only isSelectable and getPickLimit read values back; the other fields are
 * write-only in this class. Until set, each field keeps the Java default: false, 0 or null.
 */
package nordaria.picker;

import android.graphics.drawable.Drawable;

/**
 * How the picker screen looks and how many items it lets the user pick.
 */
public class PickerConfig {
    private boolean selectable;
    private int themeColor;
    /**
     * Stays 0 until setPickLimit is called; this class does not check the value.
     */
    private int pickLimit;
    private int backIcon;
    private int titleBarColor;
    private int titleGravity;
    private Drawable arrowDrawable;
    private int bottomBarColor;
    private int accentColor;
    private int selectedColor;
    private int unselectedColor;
    private String nextText;
    /**
     * Typed as Object, so no type of cell factory is enforced here.
     */
    private Object pickerItem;

    public void setSelectable(boolean selectable) { this.selectable = selectable; }
    public void setThemeColor(int themeColor) { this.themeColor = themeColor; }
    public void setPickLimit(int pickLimit) { this.pickLimit = pickLimit; }
    public void setBackIcon(int backIcon) { this.backIcon = backIcon; }
    public void setTitleBarColor(int titleBarColor) { this.titleBarColor = titleBarColor; }
    public void setTitleGravity(int titleGravity) { this.titleGravity = titleGravity; }
    public void setArrowDrawable(Drawable arrowDrawable) { this.arrowDrawable = arrowDrawable; }
    public void setBottomBarColor(int bottomBarColor) { this.bottomBarColor = bottomBarColor; }
    public void setAccentColor(int accentColor) { this.accentColor = accentColor; }
    public void setSelectedColor(int selectedColor) { this.selectedColor = selectedColor; }
    public void setUnselectedColor(int unselectedColor) { this.unselectedColor = unselectedColor; }
    public void setNextText(String nextText) { this.nextText = nextText; }
    /** the view factory for one grid cell */
    public void setPickerItem(Object pickerItem) { this.pickerItem = pickerItem; }

    public boolean isSelectable() { return selectable; }
    /**
     * Returns exactly what was set, with no bound applied.
     */
    public int getPickLimit() { return pickLimit; }
}
