package fm.muses.android.phone.ui.views;

/**
 * Scale types of this package's ImageView. CENTER_CROP_TOP fills the view like CENTER_CROP but
 * keeps the top edge of the image instead of its centre.
 */
public enum ScaleType {
    CENTER_CROP_TOP
}
