package nordaria.api;

public class UploadApi {
}
