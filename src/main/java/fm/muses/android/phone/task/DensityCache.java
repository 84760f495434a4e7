/*
 * Holds one process-wide instance, created by the first init call and kept for that call's
 * Resources; later init calls change nothing, and the density comes from the system display
 * metrics, not from the Resources passed in.
 */
package fm.muses.android.phone.task;

import android.content.res.Resources;
import android.util.SparseArray;

public final class DensityCache {
    private static final String tag = DensityCache.class.getSimpleName();
    private static DensityCache instance = null;

    private Resources resources;
    private final SparseArray cache = new SparseArray();

    private final int densityDpi;

    public static synchronized void init(Resources res) {
        if (DensityCache.instance == null) {
            DensityCache.instance = new DensityCache(res);
        }
    }

    private DensityCache(Resources res) {
        this.resources = res;
        this.densityDpi = Resources.getSystem().getDisplayMetrics().densityDpi;
    }
}
