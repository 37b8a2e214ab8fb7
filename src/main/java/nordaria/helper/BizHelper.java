package nordaria.helper;

public class BizHelper {
}
