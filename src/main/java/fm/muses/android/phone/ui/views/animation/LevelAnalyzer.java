/*
 * Converts audio samples into per-bar integer levels. Samples are split into consecutive chunks,
 * one per bar, and each bar takes its largest weighted magnitude. That value is log-scaled, capped
 * at maxLevel and allowed to fall by at most one per call. The factory always returns a byte-based
 * analyzer.
 */
package fm.muses.android.phone.ui.views.animation;

public abstract class LevelAnalyzer {

    static final LevelParams DEFAULT_PARAMS;
    static {
        DEFAULT_PARAMS = new LevelParams(16.0f,
                        2.0f,
                        32.0f,
                        (float) Math.log(1.5));
    }

    protected final int barCount;
    protected final int maxLevel;
    /**
     * Kept across calls so each bar can decay from its previous value; computeLevels returns this
     * same array.
     */
    private final int[] levels;

    LevelAnalyzer(int barCount, int maxLevel) {
        this.barCount = barCount;
        this.maxLevel = maxLevel;
        this.levels = new int[this.barCount];
    }

    public static LevelAnalyzer create(int barCount, int maxLevel) {
        return new ByteLevelAnalyzer(barCount, maxLevel);
    }

    public abstract int[] getLevels();

    /**
     * With 10 samples and 4 bars, the chunks hold 3, 2, 3 and 2 samples; l carries the overshoot
     * so the remainder is spread across bars.
     */
    final int[] computeLevels(short[] samples, int dataLength, LevelParams params) {
        int i;
        int j;
        int[] levels = this.levels;
        int n = 0;
        int l = 0;
        for (i = 0; i < barCount; i++) {
            double maxEnergy = 0;
            for (j = l; j < dataLength; j += barCount, n++) {
                // The weight grows with the overall sample index n, so later samples count more.
                double energy = n / params.indexDivisor + params.weightOffset;
                energy *= Math.abs(samples[n]);
                maxEnergy = Math.max(maxEnergy, energy);
            }
            l = j - dataLength;
            // If a bar's samples are all zero, the log is negative infinity and the int cast gives
            // the smallest int, so only the decayed previous level remains.
            int level = (int) Math.min(Math.log(maxEnergy / params.reference) / params.logBase, maxLevel);
            // A previous level of 7 and a new level of 3 give 6.
            levels[i] = Math.max(level, levels[i] - 1);
        }
        return levels;
    }

}
