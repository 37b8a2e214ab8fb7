package nordaria.adnews;

public class AdNewsManager {
}
