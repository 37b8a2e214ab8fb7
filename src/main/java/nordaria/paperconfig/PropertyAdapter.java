/*
 * Feeds a PropertyAdjustPannel one seek bar per model and writes bar moves back into a shared
 * PaperConfig. The panel asks for rows through getCount and getView. Each bar's tag holds its row
 * index, which onProgressChanged uses to find the model, store the value through
 * PaperPropertyHelper and update that row's text. Call attachPannel before setConfig so the config
 * change redraws the panel. The change listener fires on every move, the stop listener when a drag
 * ends.
 */
package nordaria.paperconfig;

import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.dalneno.foregroundpaper.mainbundle.model.PaperConfig;
import com.dalneno.foregroundpaper.mainbundle.model.PaperConfigSeekBarModel;
import com.dalneno.foregroundpaper.mainbundle.views.SeekConfigItemView;
import com.dalneno.foregroundpaper.mainbundle.views.adjustpannel.PropertyAdjustPannel;

import nordaria.util.TextTypeFormatter;

import java.util.List;

public class PropertyAdapter implements SeekBar.OnSeekBarChangeListener, PropertyAdjustPannel.AdjustPannelAdapter {

    private PropertyAdjustPannel pannel;
    private List<PaperConfigSeekBarModel> models;
    /**
     * Edited in place by the bars. When it is null every bar reads 0 and writes do nothing, though
     * the listeners are still called.
     */
    private PaperConfig config;
    private ChangeListener changeListener;
    private StopListener stopListener;

    public PropertyAdapter(List<PaperConfigSeekBarModel> models) {
        this.models = models;
    }

    public void setChangeListener(ChangeListener l) { changeListener = l; }
    public void setStopListener(StopListener l) { stopListener = l; }

    /**
     * Redraws only if a panel is already attached.
     */
    public void setConfig(PaperConfig config) {
        this.config = config;
        refresh();
    }

    /**
     * Registers this as the panel's adapter before keeping the reference.
     */
    public void attachPannel(PropertyAdjustPannel pannel) {
        pannel.setAdjustPannelAdapter(this);
        this.pannel = pannel;
    }

    public void refresh() {
        if (pannel != null) pannel.refreshItems();
    }

    private void notifyChanged() {
        if (changeListener != null) changeListener.onChanged(config);
    }

    private void notifyStopped() {
        if (stopListener != null) stopListener.onStopped(config);
    }

    @Override
    public int getCount() {
        // A null model list gives an empty panel.
        return models != null ? models.size() : 0;
    }

    /**
     * Reuses a recycled row when one is given; only new rows get this as their listener, since
     * recycled rows already have it. Progress is the stored fraction times 100, so an alpha of 0.5
     * sets progress 50.
     */
    @Override
    public View getView(ViewGroup parent, int pos, View convert) {
        SeekConfigItemView view;
        if (convert == null) {
            view = new SeekConfigItemView(parent.getContext());
            view.getSeekBar().setOnSeekBarChangeListener(this);
        } else {
            view = (SeekConfigItemView) convert;
        }
        PaperConfigSeekBarModel model = models.get(pos);
        int p = PaperPropertyHelper.getProperty(config, model.getProperType());
        TextTypeFormatter.setTypedText(view.getValueTextView(), model.getValueType(), p);
        view.getTextView().setText(model.getSeekBarTitleName());
        view.getSeekBar().setTag(null);
        view.getSeekBar().setProgress(p);
        // The tag is set last so that later moves map back to row pos.
        view.getSeekBar().setTag(pos);
        return view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // getView clears the tag while it sets a bar's progress, so that call is skipped here.
        if (seekBar.getTag() != null && seekBar.getTag() instanceof Integer) {
            int pos = (Integer) seekBar.getTag();
            PaperConfigSeekBarModel model = models.get(pos);
            // Progress 30 becomes 0.3 before it is stored.
            float data = seekBar.getProgress() / 100f;
            PaperPropertyHelper.setProperty(config, data, model.getProperType());
            PaperPropertyHelper.refreshSrcTime(config, model.getProperType());
            // Listeners get the config only after the value and any size follow-up have been
            // applied.
            notifyChanged();
            // Needs an attached panel; the text shows the raw progress, not the value read back
            // from the config.
            SeekConfigItemView view = (SeekConfigItemView) pannel.getItemView(pos);
            TextTypeFormatter.updateTypedText(view.getValueTextView(),
                    model.getValueType(), progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    /**
     * Fires once per drag end, whether or not the progress changed.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        notifyStopped();
    }

    public interface ChangeListener {
        void onChanged(PaperConfig config);
    }

    public interface StopListener {
        void onStopped(PaperConfig config);
    }
}
