package nordaria.compat;

public class NotificationHelper {
}
