// Stand-in for android-crop's Cropper (plain): the crop job of activity a; MultiTaskRunnable 17 sets up its default crop area.
package a4;

import com.soundcloud.android.crop.CropImageActivity;

public class a_2 {
    public final CropImageActivity a;

    public a_2(CropImageActivity a) {
        this.a = a;
    }
}
