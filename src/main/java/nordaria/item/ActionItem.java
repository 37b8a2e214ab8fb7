package nordaria.item;

public class ActionItem {
}
