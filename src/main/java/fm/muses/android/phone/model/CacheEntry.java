/*
 * Mutable holder for a song's cached local path and size in bytes.
 */
package fm.muses.android.phone.model;

public class CacheEntry {
    public String localPath;
    public long localSize;
}
