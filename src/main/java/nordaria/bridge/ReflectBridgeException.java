package nordaria.bridge;

/**
 * Description: 通过反射调用宿主失败
 */
public class ReflectBridgeException extends Exception {

    public ReflectBridgeException(String message) {
        super(message);
    }

    public ReflectBridgeException(String message, Throwable cause) {
        super(message, cause);
    }
}
