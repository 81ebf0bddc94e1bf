// Stand-in for android-crop's HighlightView (plain): crop area a (image coordinates) within image d,
// drawn over view h through matrix c: the outside dimmed with e, the outline with f (width q), and,
// while selected (r), handles with g (colour k, radius p). n keeps the aspect o; l is the handle mode.
package a4;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

public class e_2 {
    public RectF a;
    public Rect b;
    public Matrix c;
    public RectF d;
    public final Paint e = new Paint();
    public final Paint f = new Paint();
    public final Paint g = new Paint();
    public final View h;
    public int k = 0xFFFFFFFF;
    public int l;
    public boolean n;
    public float o;
    public float p;
    public float q;
    public boolean r;

    public e_2(View h) {
        this.h = h;
    }

    /** The crop area in view coordinates. */
    public Rect a() {
        final RectF mapped = new RectF(a);
        c.mapRect(mapped);
        return new Rect(Math.round(mapped.left), Math.round(mapped.top), Math.round(mapped.right), Math.round(mapped.bottom));
    }

    public void draw(Canvas canvas) {
        if (b == null) {
            return;
        }
        final int width = h.getWidth();
        final int height = h.getHeight();
        canvas.drawRect(0, 0, width, b.top, e);
        canvas.drawRect(0, b.bottom, width, height, e);
        canvas.drawRect(0, b.top, b.left, b.bottom, e);
        canvas.drawRect(b.right, b.top, width, b.bottom, e);
        f.setStrokeWidth(q);
        canvas.drawRect(b, f);
        if (r && l == 1) {
            canvas.drawCircle(b.left, b.exactCenterY(), p, g);
            canvas.drawCircle(b.right, b.exactCenterY(), p, g);
            canvas.drawCircle(b.exactCenterX(), b.top, p, g);
            canvas.drawCircle(b.exactCenterX(), b.bottom, p, g);
        }
    }
}
