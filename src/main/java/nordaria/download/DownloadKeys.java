package nordaria.download;

public class DownloadKeys {
}
