package fm.muses.android.phone.sdk.updateservice;

/**
 * 通过网络进行更新的回调接口。
 */
public interface UpdateListener extends UpdateCallback {
	
	
}
