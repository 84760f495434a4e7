/*
 * Declares an empty package-private class with no fields or methods.
 */
package fm.muses.android.core;

class UnusedHolder {
}
