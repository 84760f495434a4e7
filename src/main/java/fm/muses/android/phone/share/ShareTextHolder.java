/*
 * Declares an empty package-private class with no fields or methods.
 */
package fm.muses.android.phone.share;

class ShareTextHolder {

}
