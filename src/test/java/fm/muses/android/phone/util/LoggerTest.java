package fm.muses.android.phone.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    /** The error stream takes a null string, as any print stream does (it prints "null"). */
    @Test
    public void errorStreamTakesNullString() {
        Logger.redirectedErr.println((String) null);
    }
}
