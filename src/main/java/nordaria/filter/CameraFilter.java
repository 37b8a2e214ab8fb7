package nordaria.filter;

public class CameraFilter {
}
