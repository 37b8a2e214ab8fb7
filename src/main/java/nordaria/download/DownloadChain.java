package nordaria.download;

public class DownloadChain {
}
