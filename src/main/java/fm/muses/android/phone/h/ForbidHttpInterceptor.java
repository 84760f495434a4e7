/*
 * Runs before each request an AppHttpClient sends and throws a RuntimeException when the current
 * thread's forbidHttp holds Boolean.TRUE; a null or FALSE value lets the request continue.
 */
package fm.muses.android.phone.h;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

final class ForbidHttpInterceptor implements HttpRequestInterceptor {

    @Override
    public void process(HttpRequest request, HttpContext context) {
        if (AppHttpClient.forbidHttp.get() != null && (Boolean)AppHttpClient.forbidHttp.get()) {
            throw new RuntimeException("This thread forbids HTTP requests");
        }
    }
}
