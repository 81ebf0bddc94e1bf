// Stand-in for android-crop's CropImageView (plain): an image view that draws the crop areas in l over its image.
package a4;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.widget.ImageView;

import java.util.ArrayList;

public class CropImageView extends ImageView {
    public final ArrayList<e_2> l = new ArrayList<>();

    public CropImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    /** The matrix that maps image to view coordinates (this view does not rotate its image). */
    public Matrix getUnrotatedMatrix() {
        return new Matrix(getImageMatrix());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (e_2 area : l) {
            area.draw(canvas);
        }
    }
}
