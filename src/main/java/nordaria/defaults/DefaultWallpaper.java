package nordaria.defaults;

public class DefaultWallpaper {
}
