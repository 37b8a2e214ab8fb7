/*
 * Callbacks GestureHandler sends for a single tap, a double tap and a rightward swipe.
 */
package nordaria.gesturecallback;

/**
 * Description: 详情页手势: 单击、双击、右滑
 */
public interface GestureListener {

    void onSingleTap();

    void onDoubleTap();

    void onSwipeRight();
}
