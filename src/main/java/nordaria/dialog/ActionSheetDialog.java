/*
 * Builds a full-width menu anchored to the bottom of the screen, entirely in code. Each item
 * becomes a fixed-height, centred row, and a gray cancel row using the platform's cancel string
 * comes last. Both constructors turn a null item array into an empty one and hand an ItemListener
 * to build; the MenuClickListener constructor wraps its listener in one. Tapping an item row
 * dismisses the dialog and then reports the row's index and text. The cancel row cancels the
 * dialog without calling the item listener.
 */
package nordaria.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Description: 底部弹出的菜单: 每项一行, 最后是"取消". 点一项后菜单关闭, 再通知监听者(序号, 文字).
 */
public class ActionSheetDialog extends Dialog {

    /**
     * Alternative callback shape; the three- and four-argument MenuClickListener constructors
     * adapt it to ItemListener, so it receives the same index and text.
     */
    public interface MenuClickListener {
        void onMenuClick(int index, String title);
    }

    /**
     * The callback that build invokes; the index is the position in the item array and never
     * counts the cancel row.
     */
    public interface ItemListener {
        void onItemClick(int index, String text);
    }

    private final String[] items;

    public ActionSheetDialog(Context context, String[] items, final MenuClickListener listener) {
        this(context, items, listener, true);
    }

    public ActionSheetDialog(Context context, String[] items, final MenuClickListener listener, boolean cancelable) {
        super(context);
        // A null array becomes empty, so the loop in build runs zero times and the sheet shows
        // only the cancel row.
        this.items = items == null ? new String[0] : items;
        build(context, cancelable, new ItemListener() {
            @Override
            public void onItemClick(int index, String text) {
                if (listener != null) {
                    listener.onMenuClick(index, text);
                }
            }
        });
    }

    public ActionSheetDialog(Context context, String[] items, ItemListener listener, boolean cancelable) {
        super(context);
        this.items = items == null ? new String[0] : items;
        build(context, cancelable, listener);
    }

    /**
     * Called from the constructors after items is assigned, because the loop reads items and
     * requestWindowFeature has to come before setContentView.
     */
    private void build(Context context, boolean cancelable, final ItemListener listener) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // Row height in pixels for 50 density-independent pixels, for example 100 on a screen with
        // density 2.0.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());
        for (int i = 0; i < items.length; i++) {
            // Copied into a final local so each click handler keeps its own row index.
            final int index = i;
            TextView item = row(context, items[i], height);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dismiss comes first, so the sheet is already closing when the listener
                    // runs.
                    dismiss();
                    if (listener != null) {
                        listener.onItemClick(index, items[index]);
                    }
                }
            });
            root.addView(item);
        }
        TextView cancel = row(context, context.getString(android.R.string.cancel), height);
        cancel.setTextColor(Color.GRAY);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses cancel() rather than dismiss(), so a cancel listener registered on the
                // dialog fires; the item listener is not told.
                cancel();
            }
        });
        root.addView(cancel);
        setContentView(root);
        // One flag controls both the back key and taps outside the sheet.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background, bottom gravity and match-parent width make the
            // white rows span the bottom edge of the screen.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    private static TextView row(Context context, String text, int height) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.BLACK);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return tv;
    }
}
