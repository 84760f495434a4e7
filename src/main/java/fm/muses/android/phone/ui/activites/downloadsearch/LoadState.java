/*
 * Three phases of a load, declared in order: not started, loading, finished.
 */
package fm.muses.android.phone.ui.activites.downloadsearch;

enum LoadState {
    NOT_START, LOADING, FINISH;
}
