package nordaria.download3;

public class DownloadBroadcasts {
}
