// Stand-in for android-crop's background job (plain): progress dialog b shown while activity a runs a job;
// it is listed in a.a until MultiTaskRunnable 18 removes it and dismisses the dialog.
package a4;

import android.app.Dialog;

import com.soundcloud.android.crop.CropImageActivity;

public class d_2 {
    public final CropImageActivity a;
    public final Dialog b;

    public d_2(CropImageActivity a, Dialog b) {
        this.a = a;
        this.b = b;
        a.a.add(this);
    }
}
