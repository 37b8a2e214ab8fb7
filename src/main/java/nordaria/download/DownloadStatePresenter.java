package nordaria.download;

public class DownloadStatePresenter {
}
