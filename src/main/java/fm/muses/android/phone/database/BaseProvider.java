/*
 * Base for content providers that look up their own authority in the app's manifest rather than
 * hard-coding it. onCreate resolves the authority from the package's declared providers, then
 * calls initUris and then registerUris, so subclasses can build URIs and matcher entries from
 * getAuthority().
 */
package fm.muses.android.phone.database;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

abstract public class BaseProvider extends ContentProvider {

    protected abstract void registerUris();
    protected abstract void initUris();

    private String authority;

    /**
     * Scans the providers declared for this package and returns the authority of the first one
     * whose name, as written or package-qualified, equals the class name. Returns null when no
     * provider matches or the package lookup fails.
     */
    public static String authorityOf(Context context, Class providerClass) {
        String retval = null;
        try {
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            String className = providerClass.getName();
            PackageInfo packageInfo;
            packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_PROVIDERS);
            ProviderInfo[] providers = packageInfo.providers;
            ProviderInfo providerInfo = null;
            for (ProviderInfo info : providers) {
                String name = info.name;
                if (className.equals(name) || className.equals(BaseProvider.qualifyName(packageName, name))) {
                    providerInfo = info;
                    break;
                }
            }
            if (providerInfo != null) {
                retval = providerInfo.authority;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return retval;
    }

    /**
     * Example: package fm.muses.android.phone with name .database.MusicContentProvider gives
     * fm.muses.android.phone.database.MusicContentProvider, and a name without a leading dot gets
     * a dot inserted.
     */
    private static String qualifyName(String packageName, String name) {
        if (name.startsWith(".")) {
            return packageName + name;
        } else {
            return packageName + "." + name;
        }
    }

    protected String getAuthority() {
        return this.authority;
    }

    @Override
    public boolean onCreate() {
        // MusicContentProvider's initUris and registerUris both read the authority through
        // getAuthority, so it is resolved before either runs.
        this.authority = BaseProvider.authorityOf(this.getContext(), getClass());
        this.initUris();
        this.registerUris();
        return false;
    }

}
