/*
 * Abstract HttpRequester that only forwards its base URL to the parent constructor.
 */
package fm.muses.android.phone.h;

public abstract class BaseHttpService extends HttpRequester {

    private static final String TAG = BaseHttpService.class.getSimpleName();

    public BaseHttpService(String baseUrl) {
        super(baseUrl);
    }
}
