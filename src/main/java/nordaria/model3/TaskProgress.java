/*
 * Plain data holder with four public fields and no methods.
 */
package nordaria.model3;

public class TaskProgress {
    public String title;
    public int level;
    public int progress;
    public boolean enabled;
}
