package nordaria.analytics;

public class EventConstants {
}
