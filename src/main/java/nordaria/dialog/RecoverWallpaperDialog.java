/*
 * ConfirmDialog with a fixed question as its title and the default cancel and OK labels;
 * setListener stores the listener in the shared button-listener slot.
 */
package nordaria.dialog;

import android.content.Context;

/**
 * Description: 询问是否恢复原来的壁纸
 */
public class RecoverWallpaperDialog extends ConfirmDialog {

    public interface Listener extends OnButtonClickListener {
    }

    public RecoverWallpaperDialog(Context context) {
        super(context);
        setTitleText("是否恢复原来的壁纸?");
    }

    public void setListener(Listener listener) {
        setOnButtonClickListener(listener);
    }
}
