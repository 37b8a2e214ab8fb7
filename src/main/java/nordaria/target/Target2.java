package nordaria.target;

/**
 * What a task Step works on; each kind of target is a class implementing this.
 */
public interface Target2 {
}
