package nordaria.compat;

public class NotificationCompatHelper {
}
