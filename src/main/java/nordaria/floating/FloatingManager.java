package nordaria.floating;

public class FloatingManager {
}
