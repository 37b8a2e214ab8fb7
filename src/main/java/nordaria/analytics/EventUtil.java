package nordaria.analytics;

public class EventUtil {
}
