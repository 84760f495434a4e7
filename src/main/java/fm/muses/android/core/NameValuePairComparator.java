/*
 * Orders NameValuePair objects by name with String.compareTo, so the order is case-sensitive and
 * values are ignored. Any other element type fails the cast.
 */
package fm.muses.android.core;

import java.util.Comparator;

import org.apache.http.NameValuePair;

final class NameValuePairComparator implements Comparator {

    public int compareByName(final NameValuePair nameValuePair, final NameValuePair nameValuePair2) {
        return nameValuePair.getName().compareTo(nameValuePair2.getName());
    }

    @Override
    public int compare(final Object o, final Object o2) {
        return this.compareByName((NameValuePair)o, (NameValuePair)o2);
    }
}
