package nordaria.cache2;

/**
 * Description: 视频准备好可以播放: 原地址, 可播放的地址(本地缓存文件或原地址), 失败时的错误
 */
public interface PrepareCallback {

    void onPrepared(String url, String playPath, Exception error);
}
