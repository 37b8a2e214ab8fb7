package nordaria.category;

public class CategoryApi {
}
