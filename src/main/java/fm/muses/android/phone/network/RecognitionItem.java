/*
 * Groups the recognition data, music and bonus of one parsed result entry.
 */
package fm.muses.android.phone.network;

import fm.muses.android.phone.model.Music;

public class RecognitionItem {

    public RecognitionInfo recognition;
    public Music music;
    public BonusInfo bonus;
}
