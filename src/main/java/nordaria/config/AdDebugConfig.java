package nordaria.config;

public class AdDebugConfig {
}
