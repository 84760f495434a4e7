/*
 * The concrete ServiceHost to start. createIntent targets it and names the child service class,
 * which ServiceHost then creates by reflection.
 */
package fm.muses.android.phone.app;

import android.content.Context;
import android.content.Intent;

public class OverallService extends ServiceHost {
    public static Intent createIntent (final Context context, final Class clz) {
        final Intent intent = new Intent(context, OverallService.class);
        // The class must have a public constructor that takes a ServiceHost.
        intent.putExtra(ServiceHost.EXTRA_CHILD_SERVICE, clz.getName());
        return intent;
    }
}
