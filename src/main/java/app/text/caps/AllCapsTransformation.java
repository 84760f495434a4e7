/*
 * Upper-cases text for a view only after the caller has enabled length changes. Until then it
 * returns the text unchanged and logs a warning. The locale used for upper-casing is read once
 * from the context's configuration.
 */
package app.text.caps;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import java.util.Locale;

public class AllCapsTransformation implements AllCapsTransformationControl {

    /**
     * Fixed when the object is built, so later configuration changes do not affect upper-casing.
     */
    private Locale locale;

    private boolean lengthChangesEnabled;

    public AllCapsTransformation(Context context) {
        locale = context.getResources().getConfiguration().locale;
    }

    @Override
    public void setLengthChangesEnabled(boolean enabled) {
        lengthChangesEnabled = enabled;
    }

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        // Upper-casing can change the length of the text, e.g. "straße" (6 chars) becomes
        // "STRASSE" (7), so callers must opt in first.
        if (lengthChangesEnabled) {
            // A null source stays null.
            return source != null ? source.toString().toUpperCase(locale) : null;
        } else {
            //未启用长度变化，直接返回原文本
            Log.w("AllCapsTransformationMethod", "Caller did not enable length changes; not transforming text");
            return source;
        }
    }

    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
        //do nothing
    }
}
