package nordaria.action;

public class ActionHandler {
}
