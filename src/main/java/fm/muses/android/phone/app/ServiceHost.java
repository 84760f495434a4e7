/*
 * A platform Service that hosts light child services, keyed by class name. Each start intent names
 * a child in EXTRA_CHILD_SERVICE. The first start for a name creates the child by reflection,
 * stores it, and calls onCreate and then onStartCommand; later starts reuse the stored child.
 * Children leave the map through destroyService, which a child's stopSelf calls, or all together
 * when the host is destroyed.
 */
package fm.muses.android.phone.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import fm.muses.android.phone.util.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.HashMap;

public class ServiceHost extends Service {
    private static final String TAG = ServiceHost.class.getSimpleName();

    /**
     * The key that OverallService.createIntent writes the child's class name under.
     */
    static final String EXTRA_CHILD_SERVICE = "child_service";

    /**
     * Maps each class name to its live child, so there is at most one instance per name.
     */
    private HashMap services = new HashMap();

    /**
     * Returns null when the class is missing, has no public constructor taking exactly a
     * ServiceHost, or that constructor throws; each case prints its stack trace. A class that is
     * not a ChildAbstractService makes the cast throw ClassCastException out of this method.
     */
    private ChildAbstractService createService (final String name) {
        ChildAbstractService res = null;
        try {
            Class<?> serviceClass = Class.forName(name);
            Constructor<?> con = serviceClass.getConstructor(new Class[]{ServiceHost.class});
            res = (ChildAbstractService) con.newInstance(new Object[]{this});
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * An unknown name is ignored. The child's onDestroy runs before it is removed.
     */
    public void destroyService(String serviceName) {
        final ChildAbstractService service = (ChildAbstractService) services.get(serviceName);
        if (service != null) {
            service.onDestroy();
            services.remove(serviceName);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered, so binders get null.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Each child gets onDestroy, and the map is cleared before the platform teardown.
        for (ChildAbstractService service : (Collection<ChildAbstractService>) services.values()) {
            service.onDestroy();
        }
        services.clear();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // A null intent, or one without a child name, starts no child. A started child's value is
        // returned as the host's own.
        if (intent != null) {
            String serviceName = intent.getStringExtra(EXTRA_CHILD_SERVICE);
            if (!TextUtils.isEmpty(serviceName)) {
                ChildAbstractService service = (ChildAbstractService) services.get(serviceName);
                if (service != null) {
                    return service.onStartCommand(intent, flags, startId);
                } else {
                    ChildAbstractService newService = createService(serviceName);
                    // If creation fails, the failure is logged and control falls through to the
                    // platform's default return value.
                    if (newService != null) {
                        services.put(serviceName, newService);
                        newService.onCreate();
                        return newService.onStartCommand(intent, flags, startId);
                    } else {
                        Logger.error(TAG, "create service failed with service name:" + serviceName);
                    }
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
