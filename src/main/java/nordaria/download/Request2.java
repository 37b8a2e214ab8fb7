package nordaria.download;

/**
 * Description: 一个下载请求: 地址与并发线程数
 */
public class Request2 {

    public final String url;
    public final int threads;

    private Request2(RequestBuilder builder) {
        this.url = builder.url;
        this.threads = builder.threads;
    }

    public static class RequestBuilder {
        private String url;
        private int threads = 1;

        public RequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder threads(int threads) {
            this.threads = Math.max(1, threads);
            return this;
        }

        public Request2 build() {
            return new Request2(this);
        }
    }
}
