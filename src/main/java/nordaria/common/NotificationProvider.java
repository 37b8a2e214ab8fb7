package nordaria.common;

public class NotificationProvider {
}
