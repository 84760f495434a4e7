/*
 * A StatusResult that can hold an HTTP entity. Its three factories map outcomes to types. An empty
 * result is fatal, a result with an entity is success, and a failed one is a timeout, which
 * isRetryable reports as true.
 */
package fm.muses.android.phone.auth.response;

import org.apache.http.HttpEntity;

public class ApiResult extends StatusResult {
    private HttpEntity entity;

    public static ApiResult createEmpty() {
        final ApiResult api = new ApiResult();
        api.setType (TYPE_FATAL);
        return api;
    }

    public static ApiResult createWithEntity (final HttpEntity entity) {
        final ApiResult api = new ApiResult();
        api.setType (TYPE_SUCCESS);
        api.setEntity(entity);
        return api;
    }

    public static ApiResult createFailed () {
        final ApiResult api = new ApiResult();
        api.setType (TYPE_TIMEOUT);
        return api;
    }

    public void setEntity(final HttpEntity entity) {
        this.entity = entity;
    }

}
