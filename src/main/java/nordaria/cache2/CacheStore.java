package nordaria.cache2;

public class CacheStore {
}
