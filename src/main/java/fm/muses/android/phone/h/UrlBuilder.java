/*
 * Builds a URL as server, then path, then query. setServer stores the base without a trailing
 * slash, addPath appends slash-led segments, addParam records name/value pairs in insertion order,
 * and build joins them. Names and values are written as given, with no encoding step.
 */
package fm.muses.android.phone.h;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;

public class UrlBuilder {

    private String server;
    private String path = "";
    private final Map params = new LinkedHashMap();

    public UrlBuilder(String server) {
        setServer(server);
    }

    public String build() {
        return this.server + getPathAndQuery();
    }

    public final void setServer(String server) {
        if (TextUtils.isEmpty(server)) {
            throw new IllegalArgumentException("server url may not be null.");
        }

        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }

        this.server = server;
    }

    /**
     * A repeated name replaces the value but keeps its first position; a null param is ignored.
     */
    public final void addParam(NameValuePair param) {
        try {
            params.put(param.getName(), param.getValue());
        } catch (Exception e) {}
    }

    /**
     * addPath("a", 2) appends "/a/2", and a null segment appends "/null".
     */
    public final void addPath(Object... segments) {
        StringBuilder builder = new StringBuilder();
        for (Object item : segments) {
            builder.append('/');
            builder.append(item);
        }

        this.path += builder.toString();
    }

    /**
     * Example: path "/v1/songs" with params id=3 and n=x gives "/v1/songs?id=3&n=x". The last '&'
     * is removed, and with no params no '?' is added.
     */
    public String getPathAndQuery() {
        StringBuilder builder = new StringBuilder();
        builder.append(this.path);

        Set set = params.entrySet();
        if (!set.isEmpty()) {
            builder.append('?');

            Iterator iter = set.iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry)iter.next();
                builder.append(entry.getKey());
                builder.append('=');
                builder.append(entry.getValue());
                builder.append('&');
            }

            builder.deleteCharAt(builder.length() - 1);
        }

        return builder.toString();
    }

}
