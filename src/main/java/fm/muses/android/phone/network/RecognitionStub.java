/*
 * Declares an empty package-private class with no members.
 */
package fm.muses.android.phone.network;

class RecognitionStub {
}
