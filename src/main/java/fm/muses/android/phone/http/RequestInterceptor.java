/*
 * Callback that may modify a request object before the executor sends it.
 */
package fm.muses.android.phone.http;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * 拦截处理
 * 
 */
public interface RequestInterceptor {
	void intercept(HttpRequestBase method);
}
