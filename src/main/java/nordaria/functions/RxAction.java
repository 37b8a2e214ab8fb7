package nordaria.functions;

public class RxAction {
}
