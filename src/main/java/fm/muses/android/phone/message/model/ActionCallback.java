/*
 * Completion hook that actions invoke through fireCallback once they finish executing.
 */
package fm.muses.android.phone.message.model;

public abstract interface ActionCallback {

  public abstract void onComplete();
}
