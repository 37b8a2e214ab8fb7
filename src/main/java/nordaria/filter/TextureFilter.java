package nordaria.filter;

public class TextureFilter {
}
