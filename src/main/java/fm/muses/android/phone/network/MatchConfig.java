/*
 * Plain holder of five public string fields, with no logic of its own.
 */
package fm.muses.android.phone.network;

class MatchConfig {
    public String format;
    public String appId;
    public String os;
    public String version;
    public String channel;
}
