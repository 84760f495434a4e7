package fm.muses.android.phone.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ByteUtilsTest {

    /** A low byte with its top bit set must not spill ones into the high byte. */
    @Test
    public void bytesToShortKeepsHighByte() {
        assertEquals((short) 0x0180, ByteUtils.bytesToShort((byte) 0x80, (byte) 0x01));
        assertEquals((short) -2, ByteUtils.bytesToShort((byte) 0xFE, (byte) 0xFF));
    }
}
