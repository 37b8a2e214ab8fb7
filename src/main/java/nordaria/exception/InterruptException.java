package nordaria.exception;

public class InterruptException {
}
