package nordaria.analytics;

public class EventLogger {
}
