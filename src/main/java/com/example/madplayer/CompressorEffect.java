/*
 * Wraps one compressor slot of the native engine in Java getters and setters, addressing it by the
 * inherited pair numOfMADPlayer and numOfEffect. Every public method first checks that
 * numOfMADPlayer is non-negative and only then forwards to a private native method, passing that
 * pair as its first two arguments. While the index is negative, setters do nothing and getters
 * return false or 0. No parameter value is kept in Java, so each getter reads back whatever the
 * native side holds.
 */
package com.example.madplayer;

public class CompressorEffect extends SuperpoweredEffects {
    /**
     * Sets the inherited effectType to 5, a value distinct from the 0 to 4 used by the other
     * effect subclasses here.
     */
    public CompressorEffect() { effectType = 5; }

    @Override
    public void setEnable(boolean state) {
        // Enable state lives only in native code, so a call made while the index is negative is
        // dropped, and a later getEnable reports false rather than the value passed.
        if (numOfMADPlayer >= 0) setCompressorEnable(numOfMADPlayer, numOfEffect, state);
    }

    @Override
    public boolean getEnable() {
        if (numOfMADPlayer >= 0) return getCompressorEnable(numOfMADPlayer, numOfEffect);
        else return false;
    }

    @Override
    public void reset() {if (numOfMADPlayer >= 0) resetCompressor(numOfMADPlayer, numOfEffect);}

    private native void setCompressorEnable(int MADPlayerNum, int numOfEffect, boolean enabled);
    private native boolean getCompressorEnable(int MADPlayerNum, int numOfEffect);
    private native void resetCompressor(int MADPlayerNum, int numOfEffect);


    /* в DB */
    public void setInputGain(float db){
        // The value is passed through unchanged, with no clamping or unit conversion in Java.
        if (numOfMADPlayer >= 0) setCompressorInputGain(numOfMADPlayer, numOfEffect, db);
    }
    public float getInputGain(){
        // A result of 0 is ambiguous: it is returned both while the index is negative and when the
        // native input gain really is 0 dB.
        if (numOfMADPlayer >= 0) return getCompressorInputGain(numOfMADPlayer, numOfEffect); else return 0;
    }
    /* в DB */
    public void setOutputGain(float db){
        if (numOfMADPlayer >= 0) setCompressorOutputGain(numOfMADPlayer, numOfEffect, db);
    }
    public float getOutputGain(){
        if (numOfMADPlayer >= 0) return getCompressorOutputGain(numOfMADPlayer, numOfEffect); else return 0;
    }
    public void setWet(float wet){
        if (numOfMADPlayer >= 0) setCompressorWet(numOfMADPlayer, numOfEffect, wet);
    }
    public float getWet(){
        if (numOfMADPlayer >= 0) return getCompressorWet(numOfMADPlayer, numOfEffect); else return 0;
    }
    /* в Секундах */
    public void setAttack(float seconds){
        if (numOfMADPlayer >= 0) setCompressorAttack(numOfMADPlayer, numOfEffect, seconds);
    }
    public float getAttack(){
        if (numOfMADPlayer >= 0) return getCompressorAttack(numOfMADPlayer, numOfEffect); else return 0;
    }
    /* в Секундах */
    public void setRelease(float seconds){
        if (numOfMADPlayer >= 0) setCompressorRelease(numOfMADPlayer, numOfEffect, seconds);
    }
    public float getRelease(){
        if (numOfMADPlayer >= 0) return getCompressorRelease(numOfMADPlayer, numOfEffect); else return 0;
    }
    public void setRatio(float ratio){
        if (numOfMADPlayer >= 0) setCompressorRatio(numOfMADPlayer, numOfEffect, ratio);
    }
    public float getRatio(){
        if (numOfMADPlayer >= 0) return getCompressorRatio(numOfMADPlayer, numOfEffect); else return 0;
    }
    /* в DB */
    public void setThreashold(float db){
        // The odd spelling "Threashold" also appears in the private native name, which under
        // default JNI naming is bound to an exported symbol, so renaming it on the Java side alone
        // breaks the link.
        if (numOfMADPlayer >= 0) setCompressorThreashold(numOfMADPlayer, numOfEffect, db);
    }
    public float getThreashold(){
        if (numOfMADPlayer >= 0) return getCompressorThreashold(numOfMADPlayer, numOfEffect); else return 0;
    }
    /* в Герцах */
    public void setHpCutOff(float hz){
        if (numOfMADPlayer >= 0) setCompressorHpCutOff(numOfMADPlayer, numOfEffect, hz);
    }
    public float getHpCutOff(){
        if (numOfMADPlayer >= 0) return getCompressorHpCutOff(numOfMADPlayer, numOfEffect); else return 0;
    }


    /**
     * Every native takes the player index and the effect slot first, and each public accessor
     * pairs with exactly one native setter or getter.
     */
    private native void setCompressorInputGain(int MADPlayerNum, int numOfEffect, float db);
    private native void setCompressorOutputGain(int MADPlayerNum, int numOfEffect, float db);
    private native void setCompressorWet(int MADPlayerNum, int numOfEffect, float wet);
    private native void setCompressorAttack(int MADPlayerNum, int numOfEffect, float seconds);
    private native void setCompressorRelease(int MADPlayerNum, int numOfEffect, float seconds);
    private native void setCompressorRatio(int MADPlayerNum, int numOfEffect, float ratio);
    private native void setCompressorThreashold(int MADPlayerNum, int numOfEffect, float db);
    private native void setCompressorHpCutOff(int MADPlayerNum, int numOfEffect, float hz);

    private native float getCompressorInputGain(int MADPlayerNum, int numOfEffect);
    private native float getCompressorOutputGain(int MADPlayerNum, int numOfEffect);
    private native float getCompressorWet(int MADPlayerNum, int numOfEffect);
    private native float getCompressorAttack(int MADPlayerNum, int numOfEffect);
    private native float getCompressorRelease(int MADPlayerNum, int numOfEffect);
    private native float getCompressorRatio(int MADPlayerNum, int numOfEffect);
    private native float getCompressorThreashold(int MADPlayerNum, int numOfEffect);
    private native float getCompressorHpCutOff(int MADPlayerNum, int numOfEffect);

}
