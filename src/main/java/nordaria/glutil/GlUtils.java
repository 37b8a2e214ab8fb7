package nordaria.glutil;

public class GlUtils {
}
