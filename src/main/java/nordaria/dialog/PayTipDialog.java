package nordaria.dialog;

public class PayTipDialog {
}
