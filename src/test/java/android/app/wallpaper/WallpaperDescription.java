package android.app.wallpaper;

/**
 * Host support, not app code: Robolectric 4.18.1's WallpaperManager shadow names this Android 16
 * type in its method signatures, and the SDK 35 Android jar lacks it, so without it every
 * WallpaperManager call fails with NoClassDefFoundError. Only the type is needed.
 */
public final class WallpaperDescription {
}
