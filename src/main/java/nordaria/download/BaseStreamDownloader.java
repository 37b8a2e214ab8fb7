package nordaria.download;

public class BaseStreamDownloader {
}
