/*
 * Controls a native roll effect slot through wet, BPM and beats values, plus enable and reset.
 * Each is forwarded with the inherited player index and effect slot to a private native method
 * when that index is non-negative.
 */
package com.example.madplayer;

public class RollEffect extends SuperpoweredEffects {
    /**
     * effectType 3 sets this class apart from the other effect subclasses, which use 0, 1, 2, 4
     * and 5.
     */
    public RollEffect() { effectType = 3; }

    @Override
    public void setEnable(boolean state) {
        if (numOfMADPlayer >= 0) setRollEnable(numOfMADPlayer, numOfEffect, state);
    }

    @Override
    public boolean getEnable() {
        if (numOfMADPlayer >= 0) return getRollEnable(numOfMADPlayer, numOfEffect);
        else return false;
    }

    @Override
    public void reset() {if (numOfMADPlayer >= 0) resetRoll(numOfMADPlayer, numOfEffect);}

    public void setWet(float wet) {
        if (numOfMADPlayer >= 0) setRollWet(numOfMADPlayer, numOfEffect, wet);
    }
    public float getWet() {
        if (numOfMADPlayer >= 0) return getRollWet(numOfMADPlayer, numOfEffect);
        else return 0f;
    }

    public void setBPM(float bpm) {
        // BPM and beats are set by separate calls, and nothing in Java orders them. Each value
        // goes to native code as given, for example setBPM(128f) followed by setBeats(0.5f).
        if (numOfMADPlayer >= 0) setRollBPM(numOfMADPlayer, numOfEffect, bpm);
    }
    /**
     * Reports the native BPM that setBPM passed on. Returns 0f when detached.
     */
    public float getBPM() {
        if (numOfMADPlayer >= 0) return getRollBPM(numOfMADPlayer, numOfEffect);
        else return 0f;
    }

    public void setBeats(float beats) {
        if (numOfMADPlayer >= 0) setRollBeats(numOfMADPlayer, numOfEffect, beats);
    }
    public float getBeats() {
        if (numOfMADPlayer >= 0) return getRollBeats(numOfMADPlayer, numOfEffect);
        else return 0f;
    }

    /**
     * Unlike getEnable, which falls back to false, every float getter here falls back to 0f while
     * the player index is negative.
     */
    private native void setRollEnable(int MADPlayerNum, int numOfEffect, boolean enabled);
    private native boolean getRollEnable(int MADPlayerNum, int numOfEffect);
    private native void resetRoll(int MADPlayerNum, int numOfEffect);
    private native void setRollBPM(int MADPlayerNum, int numOfEffect, float bpm);
    private native void setRollWet(int MADPlayerNum, int numOfEffect, float wet);
    private native void setRollBeats(int MADPlayerNum, int numOfEffect, float beats);
    private native float getRollWet(int MADPlayerNum, int numOfEffect);
    private native float getRollBPM(int MADPlayerNum, int numOfEffect);
    private native float getRollBeats(int MADPlayerNum, int numOfEffect);
}
