package nordaria.https;

public class HttpsUtil {
}
