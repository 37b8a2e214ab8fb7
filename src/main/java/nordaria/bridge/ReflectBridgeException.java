package nordaria.bridge;

/**
 * Description: 通过反射调用宿主失败 (unchecked: the bridge methods catch their own failures, so callers
 * may catch it without a call that declares it)
 */
public class ReflectBridgeException extends RuntimeException {

    public ReflectBridgeException(String message) {
        super(message);
    }

    public ReflectBridgeException(String message, Throwable cause) {
        super(message, cause);
    }
}
