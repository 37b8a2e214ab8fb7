package nordaria.listener;

public class UploadListener {
}
