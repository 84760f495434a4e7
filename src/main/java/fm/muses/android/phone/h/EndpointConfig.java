package fm.muses.android.phone.h;

/**
 * Per-URL override read by HttpRequester, where url serves as the user agent. oneShot defaults to
 * true, so a config is consumed by one request.
 */
public class EndpointConfig {
    public String url;
    public boolean useHttps;
    public boolean oneShot = true;
}
