// Stand-in for android-crop's RotateBitmap (plain): bitmap a shown turned by b degrees; f() and e() its shown width and height.
package a4;

import android.graphics.Bitmap;

public class RotateBitmap {
    public final Bitmap a;
    public final int b;

    public RotateBitmap(Bitmap a, int b) {
        this.a = a;
        this.b = b;
    }

    private boolean sideways() {
        return (b / 90) % 2 != 0;
    }

    public int f() {
        return sideways() ? a.getHeight() : a.getWidth();
    }

    public int e() {
        return sideways() ? a.getWidth() : a.getHeight();
    }
}
