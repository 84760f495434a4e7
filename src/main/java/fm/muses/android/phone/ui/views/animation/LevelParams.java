package fm.muses.android.phone.ui.views.animation;

/**
 * Weights for LevelAnalyzer.computeLevels: a sample's weight is index / indexDivisor +
 * weightOffset, and a level is log(energy / reference) / logBase.
 */
class LevelParams {
    final float indexDivisor;
    final float weightOffset;
    final float reference;
    final float logBase;

    LevelParams(float indexDivisor, float weightOffset, float reference, float logBase) {
        this.indexDivisor = indexDivisor;
        this.weightOffset = weightOffset;
        this.reference = reference;
        this.logBase = logBase;
    }
}
