package nordaria.adsdk;

public class BaiduSdkManager {
}
