package nordaria.dialog;

public class ActionSheetDialog {
}
