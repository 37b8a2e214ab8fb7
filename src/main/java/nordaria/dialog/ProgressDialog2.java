package nordaria.dialog;

public class ProgressDialog2 {
}
