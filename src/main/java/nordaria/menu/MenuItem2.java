/*
 * Plain holder for a menu item's title, read and written through a getter and setter.
 */
package nordaria.menu;

public class MenuItem2 {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
