package nordaria.bridge;

public class ReflectBridgeException {
}
