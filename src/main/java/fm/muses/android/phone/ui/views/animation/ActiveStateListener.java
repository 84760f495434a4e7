/*
 * Callback interface that receives a boolean whenever an active state changes.
 */
package fm.muses.android.phone.ui.views.animation;

public interface ActiveStateListener {

    void onActiveChanged(boolean isActive);
}
