/*
 * Base for request handlers: handle unpacks a JsRequest into dispatch, which sends "action/sign"
 * with its params to handleSign and every other api with its uuid to handleCallback. Both hooks do
 * nothing here, so each subclass overrides the one it serves.
 */
package fm.muses.android.phone.jsinterface;

public abstract class BaseApiProxy implements ApiProxy {
    private JSInterface jsInterface;

    public BaseApiProxy(JSInterface jsInterface) {
        this.jsInterface = jsInterface;
    }

    public JSInterface getJsInterface() {
        return jsInterface;
    }

    @Override
    public void handle(JsRequest request) {
        dispatch(request.api, request.callback, request.params, request.uuid);
    }

    /**
     * @deprecated 提供更完善的处理方式：参数信息
     */
    @Deprecated
    public void handleCallback(String api, String callback, String uuid) {

    }

    /**
     * Only the sign route receives params; other routes see api, callback and uuid only.
     */
    public void dispatch(String api, String callback, String params, String uuid) {
        if ("action/sign".equals(api)) {
            handleSign(api, callback, params);
        } else {
            handleCallback(api, callback, uuid);
        }
    }

    /**
     * 在主线程中执行 JS 指令。
     *
     * @param functionName 要执行的方法名
     * @param args         要回调的参数
     */
    public void evaluateJs(String functionName, String... args) {
        // Replies are dropped when no interface was supplied.
        if (jsInterface != null) {
            jsInterface.evaluateJs(functionName, args);
        }
    }

    public void handleSign(String api, String callback, String params) {

    }
}
