/*
 * LyricLoadTask calls onParseStart before parsing and onParseFinished with the outcome.
 */
package fm.muses.android.phone.ui.views.lyric;

public abstract interface OnParseListener {
    public abstract void onParseStart();

    public abstract void onParseFinished(boolean parseSuccess);
}
