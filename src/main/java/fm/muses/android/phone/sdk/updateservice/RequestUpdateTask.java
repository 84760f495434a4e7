/*
 * An UpdateTask whose constructor accepts only a PromoteRequest; it adds nothing else.
 */
package fm.muses.android.phone.sdk.updateservice;

/**
 * 请求更新的异步请求类。
 */
public class RequestUpdateTask extends UpdateTask {
	
	public RequestUpdateTask(PromoteRequest request, UpdateListener listener) {
		super(request, listener);
	}

}
