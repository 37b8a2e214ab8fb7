package nordaria.download;

public class DownloadListener {
}
