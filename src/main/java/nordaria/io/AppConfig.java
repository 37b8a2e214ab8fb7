package nordaria.io;

public class AppConfig {
}
