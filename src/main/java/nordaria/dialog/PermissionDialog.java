package nordaria.dialog;

public class PermissionDialog {
}
