package nordaria.callback2;

/**
 * 标记
 */
public interface Marker {
}
