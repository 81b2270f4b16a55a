package android.app.wallpaper;

/**
 * Stand-in for the SDK 36 class of this name, which Robolectric 4.18.1's WallpaperManager shadow
 * names in a method signature: without it WallpaperManager cannot load on SDK 35. Never used.
 */
public final class WallpaperDescription {
}
