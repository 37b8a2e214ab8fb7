package nordaria.constant;

public class ResourceType {
}
