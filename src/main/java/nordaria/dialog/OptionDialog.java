/*
 * Asks whether a wallpaper plays with sound, reusing ConfirmDialog with no title, the question as
 * the message, the off label on the cancel button and the on label on the confirm button.
 * setSwitchListener maps confirm to onSoundOn and cancel to onSoundOff.
 */
package nordaria.dialog;

import android.content.Context;
import android.view.View;

import com.dalneno.videopaper.R;

/**
 * Description: 设为壁纸时选择是否开启声音: 确认为开启, 取消为关闭
 */
public class OptionDialog extends ConfirmDialog {

    public interface SwitchListener {
        void onSoundOn();

        void onSoundOff();
    }

    public OptionDialog(Context context) {
        super(context, null, context.getString(R.string.sound_option_question),
                context.getString(R.string.sound_option_off), context.getString(R.string.sound_option_on));
    }

    public void setSwitchListener(final SwitchListener listener) {
        // Occupies the shared OnButtonClickListener slot, so a later setOnButtonClickListener,
        // setButtonListener or setCallback call replaces this mapping.
        setOnButtonClickListener(new OnButtonClickListener() {
            @Override
            public void onConfirm(View v) {
                if (listener != null) {
                    listener.onSoundOn();
                }
            }

            @Override
            public void onCancel(View v) {
                if (listener != null) {
                    listener.onSoundOff();
                }
            }
        });
    }
}
