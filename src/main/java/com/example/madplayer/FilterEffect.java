/*
 * Controls a native filter effect slot: filter type, frequency, resonance, decibel, octave and
 * slope, plus enable and reset. Each call is guarded by a non-negative inherited player index and
 * passes that index and the effect slot to a private native method. The filter type crosses the
 * boundary as an int, the enum ordinal, and comes back the same way.
 */
package com.example.madplayer;

public class FilterEffect extends SuperpoweredEffects {

    /**
     * Constant order is part of the native contract. setType sends ordinal(), so
     * SuperpoweredFilter_Bandlimited_Bandpass travels as 2, and getType maps 2 back through
     * values(). Inserting or reordering constants shifts every number sent.
     */
    public enum  FilterType {
        SuperpoweredFilter_Resonant_Lowpass,
        SuperpoweredFilter_Resonant_Highpass,
        SuperpoweredFilter_Bandlimited_Bandpass,
        SuperpoweredFilter_Bandlimited_Notch,
        SuperpoweredFilter_LowShelf,
        SuperpoweredFilter_HighShelf
    }

    /**
     * Sets effectType to 1 and nothing else, so every filter parameter starts as whatever the
     * native side holds.
     */
    public FilterEffect() { effectType = 1; }

    @Override
    public void setEnable(boolean state) {
        if (numOfMADPlayer >= 0) setFilterEnabled(numOfMADPlayer, numOfEffect, state);
    }

    @Override
    public boolean getEnable() {
        if (numOfMADPlayer >= 0) return getFilterEnable(numOfMADPlayer, numOfEffect);
        else return false;
    }

@Override
    public void reset() {if (numOfMADPlayer >= 0) resetFilter(numOfMADPlayer, numOfEffect);}

    public void setType(FilterType iType) {
        // A null iType throws NullPointerException from ordinal() only when the player index is
        // non-negative, since the argument is otherwise never evaluated.
        if (numOfMADPlayer >= 0) setFilterType(numOfMADPlayer, numOfEffect, iType.ordinal());
    }
    public FilterType getType() {
        // The native int indexes values() directly, so any result outside 0 to 5 raises
        // ArrayIndexOutOfBoundsException. While the index is negative, the lowpass constant is
        // returned as a default, which looks the same as a real lowpass setting.
        if (numOfMADPlayer >= 0) return FilterType.values()[getFilterType(numOfMADPlayer, numOfEffect)];
        else return FilterType.SuperpoweredFilter_Resonant_Lowpass;
    }

    public void setFrequency(float frequency) {
        if (numOfMADPlayer >= 0) setFilterFrequency(numOfMADPlayer, numOfEffect, frequency);
    }
    public float getFrequency() {
        if (numOfMADPlayer >= 0) return getFilterFrequency(numOfMADPlayer, numOfEffect);
        else return 0f;
    }

    public void setResonance(float resonance) {
        if (numOfMADPlayer >= 0) setFilterResonance(numOfMADPlayer, numOfEffect, resonance);
    }
    public float getResonance() {
        if (numOfMADPlayer >= 0) return getFilterResonance(numOfMADPlayer, numOfEffect);
        else return 0f;
    }

    public void setDecibel(float decibels) {
        if (numOfMADPlayer >= 0) setFilterDecibel(numOfMADPlayer, numOfEffect, decibels);
    }
    public float getDecibel() {
        if (numOfMADPlayer >= 0) return getFilterDecibel(numOfMADPlayer, numOfEffect);
        else return 0f;
    }

    public void setOctave(float octaves) {
        if (numOfMADPlayer >= 0) setFilterOctave(numOfMADPlayer, numOfEffect, octaves);
    }
    public float getOctave() {
        if (numOfMADPlayer >= 0) return getFilterOctave(numOfMADPlayer, numOfEffect);
        else return 0f;
    }

    public void setSlope(float slope) {
        if (numOfMADPlayer >= 0) setFilterSlope(numOfMADPlayer, numOfEffect, slope);
    }
    public float getSlope() {
        if (numOfMADPlayer >= 0) return getFilterSlope(numOfMADPlayer, numOfEffect);
        else return 0f;
    }

    private native void setFilterEnabled(int MADPlayerNum, int numOfEffect, boolean enable);
    private native boolean getFilterEnable(int MADPlayerNum, int numOfEffect);
    private native void resetFilter(int MADPlayerNum, int numOfEffect);
    private native void setFilterType(int MADPlayerNum, int numOfEffect, int nType);
    private native void setFilterFrequency(int MADPlayerNum, int numOfEffect, float frequency);
    private native void setFilterResonance(int MADPlayerNum, int numOfEffect, float resonance);
    private native void setFilterDecibel(int MADPlayerNum, int numOfEffect, float decibels);
    private native void setFilterOctave(int MADPlayerNum, int numOfEffect, float octaves);
    private native void setFilterSlope(int MADPlayerNum, int numOfEffect, float slope);

    private native int getFilterType(int MADPlayerNum, int numOfEffect);
    private native float getFilterFrequency(int MADPlayerNum, int numOfEffect);
    private native float getFilterResonance(int MADPlayerNum, int numOfEffect);
    private native float getFilterDecibel(int MADPlayerNum, int numOfEffect);
    private native float getFilterOctave(int MADPlayerNum, int numOfEffect);
    private native float getFilterSlope(int MADPlayerNum, int numOfEffect);
}
