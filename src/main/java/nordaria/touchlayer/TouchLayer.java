package nordaria.touchlayer;

/**
 * Marks a window layer of the floating paper that the user can drag; the float view gives such a
 * layer's window the drag listener.
 */
public interface TouchLayer {
}
