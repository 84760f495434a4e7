package fm.muses.android.phone.app;

import android.content.Context;
import android.content.Intent;

import fm.muses.android.phone.util.Logger;

/**
 * ServiceHost builds children through reflection, so each subclass needs a public constructor
 * taking exactly one ServiceHost.
 */
public abstract class ChildAbstractService {
    private static final String TAG = ChildAbstractService.class.getSimpleName();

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
     * ServiceHost ignores the value returned here.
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
