package nordaria.presenter3;

/** Told when WallpaperRemovePresenter has removed the wallpapers it was given. */
public interface RemoveListener {
    void onRemoved();
}
