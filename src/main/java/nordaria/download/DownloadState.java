package nordaria.download;

public class DownloadState {
}
