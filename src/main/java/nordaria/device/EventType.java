package nordaria.device;

public class EventType {
}
