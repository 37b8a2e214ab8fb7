/*
 * Shows the configured text in a text view with no padding, sized and colored from the config. The
 * constructor reads the minimum and maximum text sizes from dimension resources. applyConfig sets
 * the text and color, and sets the size by interpolating between those bounds on the square of the
 * size percent. Nothing is loaded in loadResources.
 */
package com.dalneno.foregroundpaper.mainbundle.paperfloat.display.effect;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.TypedValue;
import android.view.Gravity;

import com.dalneno.foregroundpaper.R;
import com.dalneno.foregroundpaper.mainbundle.model.PaperConfig;

import nordaria.layer.BaseLayer;

public class TextLayer extends BaseLayer<AppCompatTextView> {
    private final float minTextSize;
    private final float maxTextSize;

    public TextLayer(Context context) {
        super(context, 131073, 0, 1.0F);
        contentView = new AppCompatTextView(context);
        contentView.setPadding(0, 0, 0, 0);
        contentView.setIncludeFontPadding(false);
        // With font padding off and top gravity, the first line sits flush against the layer's top
        // edge.
        contentView.setGravity(Gravity.TOP);
        minTextSize = context.getResources().getDimension(R.dimen.fp_effect_text_min_size);
        maxTextSize = context.getResources().getDimension(R.dimen.fp_effect_text_max_size);
    }

    /**
     * There are no resources to load; everything is applied from the config in applyConfig.
     */
    @Override
    protected void loadResources(PaperConfig paperConfig) {

    }

    @Override
    public void applyConfig(PaperConfig paperConfig) {
        super.applyConfig(paperConfig);
        if (contentView != null && paperConfig != null) {
            contentView.setText(paperConfig.getText());
            // The size percent is squared, so small values change the size slowly. For example,
            // bounds of 20 and 100 px at 0.5 give 20 + 80 × 0.25 = 40 px.
            float textSize = minTextSize + (maxTextSize - minTextSize) * paperConfig.getSizePercent() * paperConfig.getSizePercent();
            // The size is already in pixels from getDimension, so it is set in px units with no
            // second scaling.
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            contentView.setTextColor(paperConfig.getColor());
        }
    }
}
