package fm.muses.android.phone.ui.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

/**
 * An ImageView that also takes this package's ScaleType. CENTER_CROP_TOP scales the image to cover
 * the view, centres it horizontally and crops only at the bottom.
 */
public class ImageView extends android.widget.ImageView {

    // The simple name ScaleType would mean the inherited android.widget.ImageView.ScaleType here.
    private fm.muses.android.phone.ui.views.ScaleType cropType;

    public ImageView(Context context) {
        super(context);
    }

    public void setScaleType(fm.muses.android.phone.ui.views.ScaleType scaleType) {
        this.cropType = scaleType;
        super.setScaleType(android.widget.ImageView.ScaleType.MATRIX);
        applyCrop();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        applyCrop();
        return changed;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        applyCrop();
    }

    private void applyCrop() {
        Drawable d = getDrawable();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        if (cropType != fm.muses.android.phone.ui.views.ScaleType.CENTER_CROP_TOP || d == null || vw <= 0 || vh <= 0
                || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        float scale = Math.max((float) vw / dw, (float) vh / dh);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((vw - dw * scale) / 2f, 0);
        setImageMatrix(matrix);
    }
}
