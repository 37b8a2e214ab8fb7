package nordaria.download;

public class ImageDownloader {
}
