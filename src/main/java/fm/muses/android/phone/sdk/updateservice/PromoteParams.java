/*
 * Holds the package name and version code that PromoteRequest sends.
 */
package fm.muses.android.phone.sdk.updateservice;

public class PromoteParams {
	public String packageName;
	public int versionCode;
}
