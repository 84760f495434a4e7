package fm.muses.android.phone.sdk.updateservice;

public interface UpdateCallback {

	/**
	 * 开启线程前执行。
	 */
	void onStart();

	/**
	 * 线程执行完毕。
	 * 
	 * @param result
	 *            返回结果
	 */
	void onResult(Object result);

	/**
	 * 线程中断执行
	 */
	void onCancelled();

}
