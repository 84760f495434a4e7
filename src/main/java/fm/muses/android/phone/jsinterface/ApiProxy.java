/*
 * Contract for handlers that take a parsed page request and act on it.
 */
package fm.muses.android.phone.jsinterface;

/**
 * 接口行为接口
 */
public interface ApiProxy {
    void handle(JsRequest request);
}
