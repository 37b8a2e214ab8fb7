package nordaria.dialog;

public class OptionDialog {
}
