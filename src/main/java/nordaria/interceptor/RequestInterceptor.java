package nordaria.interceptor;

public class RequestInterceptor {
}
