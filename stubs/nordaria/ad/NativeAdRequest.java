// Stand-in for the Baidu native ad SDK, under the names the project code uses (nordaria.ad); not served, it has no ads.
package nordaria.ad;

public class NativeAdRequest {
    public final int mode;

    private NativeAdRequest(int mode) {
        this.mode = mode;
    }

    public static class Builder {
        private int mode;

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public NativeAdRequest build() {
            return new NativeAdRequest(mode);
        }
    }
}
