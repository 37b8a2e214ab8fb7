package nordaria.encoder;

public class VideoFrameEncoder {
}
