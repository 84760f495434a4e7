/*
 * Declares an empty package-private class that has no members.
 */
package fm.muses.android.core;

class ResamplerStub {

}
