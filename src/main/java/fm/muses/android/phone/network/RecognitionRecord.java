package fm.muses.android.phone.network;

/**
 * Plain holder of five public strings with no checks; each field is null until assigned.
 */
class RecognitionRecord {
    public String first;
    public String second;
    public String third;
    public String fourth;
    public String fifth;
}
