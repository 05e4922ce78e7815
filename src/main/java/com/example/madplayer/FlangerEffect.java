/*
 * Drives a native flanger effect slot through depth, LFO beats and wet settings, plus enable and
 * reset. Each is forwarded to a private native method when the inherited player index is
 * non-negative. Its static initializer loads the MADPlayer native library when the class is first
 * initialized.
 */
package com.example.madplayer;

public class FlangerEffect extends SuperpoweredEffects {
    static {System.loadLibrary("MADPlayer");}

    public FlangerEffect() { effectType = 0; }

    @Override
    public void setEnable(boolean state) {
        if (numOfMADPlayer >= 0) setFlangerEnable(numOfMADPlayer, numOfEffect, state);
    }

    @Override
    public boolean getEnable() {
        if (numOfMADPlayer >= 0) return getFlangerEnable(numOfMADPlayer, numOfEffect);
        else return false;
    }

    @Override
    public void reset() {if (numOfMADPlayer >= 0) resetFlanger(numOfMADPlayer, numOfEffect);}

    public void setDepth(float depth){
        // The public setDepth(float) and the native setDepth(int, int, float) share a name and are
        // told apart only by their parameter lists. This call resolves to the native overload
        // because it passes three arguments, and getDepth and the LFO-beats pair resolve the same
        // way.
        if (numOfMADPlayer >= 0) setDepth(numOfMADPlayer, numOfEffect, depth);
    }
    public float getDepth(){
        if (numOfMADPlayer >= 0) return getDepth(numOfMADPlayer, numOfEffect);
        else return 0f;
    }

    public void setLFOBeats(float beats){
        if (numOfMADPlayer >= 0) setLFOBeats(numOfMADPlayer, numOfEffect, beats);
    }
    public float getLFOBeats(){
        if (numOfMADPlayer >= 0) return getLFOBeats(numOfMADPlayer, numOfEffect);
        else return 0f;
    }

    public void setWet(float wet){
        if (numOfMADPlayer >= 0) setFlangerWet(numOfMADPlayer, numOfEffect, wet);
    }
    public float getWet(){
        if (numOfMADPlayer >= 0) return getFlangerWet(numOfMADPlayer, numOfEffect);
        else return 0f;
    }

    private native void setFlangerEnable(int MADPlayerNum, int numOfEffect, boolean enabled);
    private native boolean getFlangerEnable(int MADPlayerNum, int numOfEffect);
    private native void resetFlanger(int MADPlayerNum, int numOfEffect);
    private native void setDepth(int MADPlayerNum, int numOfEffect, float depth);
    private native void setLFOBeats(int MADPlayerNum, int numOfEffect, float beats);
    private native void setFlangerWet(int MADPlayerNum, int numOfEffect, float wet);
    private native float getDepth(int MADPlayerNum, int numOfEffect);
    private native float getLFOBeats(int MADPlayerNum, int numOfEffect);
    private native float getFlangerWet(int MADPlayerNum, int numOfEffect);
}
