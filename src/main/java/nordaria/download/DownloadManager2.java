package nordaria.download;

public class DownloadManager2 {
}
