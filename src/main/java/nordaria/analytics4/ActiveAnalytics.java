package nordaria.analytics4;

public class ActiveAnalytics {
}
