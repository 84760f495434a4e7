/*
 * Turns the latest byte buffer into bar levels by widening each byte to a short and passing the
 * result to the shared level computation with the default parameters.
 */
package fm.muses.android.phone.ui.views.animation;

import fm.muses.android.phone.util.Logger;

public class ByteLevelAnalyzer extends LevelAnalyzer {

    private byte[] data;

    public ByteLevelAnalyzer(int barCount, int maxLevel) {
        super(barCount, maxLevel);
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public int[] getLevels() {
        byte[] fftData = this.data;
        // Returns null until setData has received a non-null array, so callers must handle a
        // missing level array.
        if (fftData == null) {
            return null;
        } else {
            Logger.verbose("snoop", "data length:" + fftData.length);
            short[] samples = new short[fftData.length];
            for (int i = 0; i < fftData.length; i++) {
                // Each byte keeps its sign, giving -128 to 127; computeLevels uses the absolute
                // value.
                samples[i] = fftData[i];
            }

            return super.computeLevels(samples, fftData.length, DEFAULT_PARAMS);
        }
    }

}
