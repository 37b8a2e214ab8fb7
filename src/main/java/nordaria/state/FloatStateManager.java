package nordaria.state;

/**
 * Which floating paper view is on screen now (null when none): the float service sets it while it
 * runs, the alive report reads it.
 */
public class FloatStateManager {

    private static FloatStateManager instance;

    private volatile Object current;

    public static synchronized FloatStateManager getInstance() {
        if (instance == null) {
            instance = new FloatStateManager();
        }
        return instance;
    }

    public Object getCurrent() {
        return current;
    }

    public void setCurrent(Object current) {
        this.current = current;
    }
}
