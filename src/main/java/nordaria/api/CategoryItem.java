package nordaria.api;

public class CategoryItem {
}
