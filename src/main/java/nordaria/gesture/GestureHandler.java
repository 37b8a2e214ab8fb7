package nordaria.gesture;

public class GestureHandler {
}
