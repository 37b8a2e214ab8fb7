package nordaria.category;

public class Category {
}
