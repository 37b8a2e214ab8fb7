package nordaria.callback;

public class PickerCallback {
}
