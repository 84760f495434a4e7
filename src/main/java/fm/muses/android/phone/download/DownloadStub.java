/*
 * Empty package-private class with no fields or methods.
 */
package fm.muses.android.phone.download;

class DownloadStub {

}
