package nordaria.layer;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalneno.foregroundpaper.mainbundle.model.PaperConfig;
import com.dalneno.foregroundpaper.mainbundle.paperfloat.PackageFilter;

import java.io.IOException;

import nordaria.log.ErrorLogger;

/**
 * One layer of the floating foreground paper: it owns a content view, which it adds to the
 * float view's container (or its own window), fills from a PaperConfig and shows or hides as the
 * foreground app changes and the float view pauses.
 *
 * @param <T> the content view's class
 */
public class BaseLayer<T extends View> {
    protected Context context;
    protected T contentView;
    protected final int type;
    protected final int subType;
    protected float maxAlpha;
    protected PaperConfig config;
    protected ViewGroup parent;
    protected boolean active;
    private boolean showing = true;
    private boolean paused;

    public BaseLayer(Context context, int type, int subType, float maxAlpha) {
        this.context = context;
        this.type = type;
        this.subType = subType;
        this.maxAlpha = maxAlpha;
    }

    /** Elements of one type share a layer: the key is the type. */
    public int getLayerKey() {
        return type;
    }

    public int getType() {
        return type;
    }

    public int getSubType() {
        return subType;
    }

    public T getView() {
        return contentView;
    }

    /** A layer shown in a window of its own instead of the float view. */
    public boolean isWindowLayer() {
        return false;
    }

    /** Whether this layer is the one being edited. */
    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    public PaperConfig getConfig() {
        return config;
    }

    /** Takes a new config: loads the content it names, then places and styles the view. */
    public void setConfig(PaperConfig config) {
        this.config = config;
        if (config == null) {
            return;
        }
        try {
            loadContent(config);
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        loadResources(config);
        applyConfig(config);
    }

    /** Loads what the config's source path holds; the base has nothing to load. */
    protected void loadContent(PaperConfig info) throws IOException {
    }

    /** Loads the bitmaps or other resources the config names; the base has none. */
    protected void loadResources(PaperConfig info) {
    }

    /** Places the content by the config's percentages and sets its alpha. */
    protected void applyConfig(PaperConfig info) {
        if (contentView == null || info == null) {
            return;
        }
        contentView.setX(getLayerWidth() * info.getLeftPercent());
        contentView.setY(getLayerHeight() * info.getTopPercent());
        contentView.setAlpha(info.getAlphaPercent() * maxAlpha);
    }

    /** Adds the content view to the float view at the config's place in the stack. */
    public void attach(ViewGroup container, int index) {
        parent = container;
        if (contentView == null || container == null) {
            return;
        }
        if (contentView.getParent() == container) {
            return;
        }
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        int at = Math.max(0, Math.min(index, container.getChildCount()));
        ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        if (lp == null) {
            lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        container.addView(contentView, at, lp);
    }

    public int getScreenWidth() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public int getScreenHeight() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /** The height the layer may use; the whole screen unless a subclass knows better. */
    public int getAvailableHeight() {
        return getScreenHeight();
    }

    public int getDisplayHeight() {
        return getAvailableHeight();
    }

    public int getLayerWidth() {
        if (parent != null && parent.getWidth() > 0) {
            return parent.getWidth();
        }
        return getScreenWidth();
    }

    public int getLayerHeight() {
        if (parent != null && parent.getHeight() > 0) {
            return parent.getHeight();
        }
        return getAvailableHeight();
    }

    public boolean isShowing() {
        return showing;
    }

    public void show() {
        setShowing(true);
    }

    public void hide() {
        setShowing(false);
    }

    private void setShowing(boolean value) {
        boolean changed = showing != value;
        showing = value;
        if (contentView != null) {
            contentView.setVisibility(value ? View.VISIBLE : View.INVISIBLE);
        }
        if (changed) {
            onVisibilityChanged(value);
            if (value) {
                onDisplayVisible();
            }
        }
    }

    /** Called when the layer is shown or hidden. */
    public void onVisibilityChanged(boolean visible) {
    }

    /** Called each time the layer becomes visible. */
    public void onDisplayVisible() {
    }

    /** The foreground app changed: the filter decides; the base only remembers nothing. */
    public void onActivityChanged(String activityName, PackageFilter filter) {
    }

    /** Hands the new foreground package to the layer. */
    public void dispatchAction(String pkgName, PackageFilter filter) {
        onActivityChanged(pkgName, filter);
    }

    /** The float view was paused or resumed. */
    public void onPauseChanged(boolean pause) {
    }

    public boolean isPaused() {
        return paused;
    }

    public void pause() {
        if (paused) {
            return;
        }
        paused = true;
        onPause();
        onPauseChanged(true);
    }

    public void resume() {
        if (!paused) {
            return;
        }
        paused = false;
        onResume();
        onPauseChanged(false);
    }

    public void onPause() {
    }

    public void onResume() {
    }

    /** Stops whatever the layer animates. */
    public void stop() {
    }

    /** Stops the layer and removes its view. */
    public void release() {
        stop();
        if (contentView != null && contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        parent = null;
    }
}
