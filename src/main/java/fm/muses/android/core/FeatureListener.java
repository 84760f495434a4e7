package fm.muses.android.core;

/**
 * 预录与特征数据提取的异步调用
 * 
 */
public interface FeatureListener {
	/**
	 * 
	 * @param preResampling
	 *            是否为预录提取的特征
	 */
	void onFeatures(byte[] data, boolean preResampling);

}
