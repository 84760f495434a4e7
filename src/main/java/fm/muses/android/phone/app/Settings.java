/*
 * Supplies the fixed distribution channel that activation events report.
 */
package fm.muses.android.phone.app;

public class Settings {
    public static String getChannel() {
        return "anji";
    }
}
