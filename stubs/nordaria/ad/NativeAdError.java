// Stand-in for the Baidu native ad SDK, under the names the project code uses (nordaria.ad); not served, it has no ads.
package nordaria.ad;

public class NativeAdError {
    public final String message;

    public NativeAdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
