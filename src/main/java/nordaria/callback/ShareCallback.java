package nordaria.callback;

public class ShareCallback {
}
