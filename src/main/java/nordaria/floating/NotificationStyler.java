package nordaria.floating;

public class NotificationStyler {
}
