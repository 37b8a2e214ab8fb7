package nordaria.config;

public class FeatureSwitch {
}
