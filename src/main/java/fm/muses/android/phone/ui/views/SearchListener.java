/*
 * Callbacks for a touch on empty input and for a search.
 */
package fm.muses.android.phone.ui.views;

public interface SearchListener {
	public void onEmptyTouch ();

	public void onSearch (String title);
}
