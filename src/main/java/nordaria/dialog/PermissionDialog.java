/*
 * Permission guidance dialog that only forwards its texts to ConfirmDialog.
 */
package nordaria.dialog;

import android.content.Context;

/**
 * Description: 引导用户去授权的对话框: 标题、说明、去授权、取消
 */
public class PermissionDialog extends ConfirmDialog {

    public interface Listener extends OnButtonClickListener {
    }

    public PermissionDialog(Context context, String title, String content, String confirm, String cancel) {
        // Confirm is taken before cancel here but passed after it, matching the parent's order.
        super(context, title, content, cancel, confirm);
    }
}
