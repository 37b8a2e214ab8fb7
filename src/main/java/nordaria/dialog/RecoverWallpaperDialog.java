package nordaria.dialog;

public class RecoverWallpaperDialog {
}
