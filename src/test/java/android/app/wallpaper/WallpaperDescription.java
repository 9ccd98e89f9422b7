package android.app.wallpaper;

/**
 * Test-host shim, not app code: Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36
 * class in its signatures, and SDK 35's android-all lacks it, so WallpaperManager cannot load
 * without it. Nothing uses it.
 */
public final class WallpaperDescription {
}
