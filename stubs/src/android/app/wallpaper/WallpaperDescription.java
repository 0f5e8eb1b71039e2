// stand-in for an Android 16 framework class: Robolectric 4.18.1's WallpaperManager shadow names it,
// and the SDK 35 android-all lacks it, so WallpaperManager cannot load under the test host without it.
package android.app.wallpaper;

/**
 * Has no members, unlike the framework class.
 */
public final class WallpaperDescription {
}
