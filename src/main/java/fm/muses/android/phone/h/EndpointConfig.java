package fm.muses.android.phone.h;

/**
 * Per-URL override of the user agent and https switch, read by HttpRequester. oneShot defaults to
 * true, so a config is consumed by one request.
 */
public class EndpointConfig {
    public String userAgent;
    public boolean useHttps;
    public boolean oneShot = true;
}
