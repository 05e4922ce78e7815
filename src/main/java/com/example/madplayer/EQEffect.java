/*
 * Exposes an equalizer effect slot of the native engine: enable state, reset and per-band gain.
 * Each of these is routed to a private native method with the inherited player index and effect
 * slot, and is skipped while that index is negative, so getters then fall back to false or 0f.
 */
package com.example.madplayer;

public class EQEffect extends SuperpoweredEffects {
    public EQEffect() { effectType = 4; }

    @Override
    public void setEnable(boolean state) {
        if (numOfMADPlayer >= 0) setEQEnable(numOfMADPlayer, numOfEffect, state);
    }

    @Override
    public boolean getEnable() {
        if (numOfMADPlayer >= 0) return getEQEnable(numOfMADPlayer, numOfEffect);
        else return false;
    }

    @Override
    public void reset() {if (numOfMADPlayer >= 0) resetEQ(numOfMADPlayer, numOfEffect);}

    /**
     * numberOfBand is forwarded unchecked, because Java holds no band count, so the native side
     * alone handles an out-of-range band.
     */
    public void setBandGain(int numberOfBand, float gain) {
        if (numOfMADPlayer >= 0) setEQBandGain(numOfMADPlayer, numOfEffect, numberOfBand, gain);
    }
    public float getBandGain(int numberOfBand) {
        if (numOfMADPlayer >= 0) return getEQBandGain(numOfMADPlayer, numOfEffect, numberOfBand);
        else return 0f;
    }

    private native void setEQEnable(int MADPlayerNum, int numOfEffect, boolean enabled);
    private native boolean getEQEnable(int MADPlayerNum, int numOfEffect);
    private native void resetEQ(int MADPlayerNum, int numOfEffect);
    private native void setEQBands(int MADPlayerNum, int numOfEffect, float[] bands);
    private native void setEQBandGain(int MADPlayerNum, int numOfEffect, int numberOfBand, float gain);
    private native float getEQBandGain(int MADPlayerNum, int numOfEffect, int numberOfBand);

}
