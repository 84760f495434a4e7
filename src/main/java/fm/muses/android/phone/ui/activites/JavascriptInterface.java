package fm.muses.android.phone.ui.activites;

/**
 * Marker for objects exposed to page scripts through addJavascriptInterface.
 */
public interface JavascriptInterface {
}
