package nordaria.format;

public class ValueFormatter {
}
