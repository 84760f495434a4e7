package fm.muses.android.phone.app;

import android.content.Context;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import fm.muses.android.phone.util.Logger;

/**
 * ServiceHost builds children through reflection, so each subclass needs a public constructor
 * taking exactly one ServiceHost.
 */
public abstract class ChildAbstractService {
    private static final String TAG = ChildAbstractService.class.getSimpleName();

    /** Same value as Service.START_STICKY, for children whose onStartCommand asks to stay. */
    public static final int START_STICKY = Service.START_STICKY;

    private ServiceHost mParent;

    public ChildAbstractService(ServiceHost service) {
        mParent = service;
    }

    public Context getContext() {
        return mParent;
    }

    public ServiceHost getParent() {
        return mParent;
    }

    public String getServiceName() {
        return this.getClass().getName();
    }

    public void onCreate() {

    }

    /**
     * Children are not bound to; the host answers binds itself.
     */
    public IBinder onBind(final Intent intent) {
        return null;
    }

    /**
     * ServiceHost returns the value given here as its own.
     */
    public int onStartCommand (final Intent intent, final int flags, final int startId) {
        return 0;
    }

    public void onDestroy() {

    }

    /**
     * The host keys children by class name, so this only finds the instance when it was started
     * under getClass().getName().
     */
    public void stopSelf() {
        if (mParent != null) {
            mParent.destroyService(getClass().getName());
        } else {
            Logger.error(TAG, "parent is null");
        }
    }
}
