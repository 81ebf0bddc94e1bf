/*
 * Provides two thin wrappers. One sets a media description on a builder. The other writes a media
 * item to a parcel with flags 0.
 */
package app.compat;

import android.media.MediaDescription;
import android.media.browse.MediaBrowser;
import android.os.Parcel;

public abstract class MediaCompatHelper {
    public static void setDescription(MediaDescription.Builder builder, CharSequence description) {
        builder.setDescription(description);
    }

    public static void writeToParcel(MediaBrowser.MediaItem item, Parcel dest) {
        item.writeToParcel(dest, 0);
    }
}
