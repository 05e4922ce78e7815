/*
 * Maps a native reverb effect slot to Java accessors for dry, wet, mix, width, damp and room size,
 * plus enable and reset. Each accessor forwards the inherited player index and effect slot to a
 * matching private native method, but only when that index is non-negative. Nothing is cached in
 * Java, so every getter reads the native state.
 */
package com.example.madplayer;

public class ReverbEffect extends SuperpoweredEffects {
    public ReverbEffect() { effectType = 2; }

    @Override
    public void setEnable(boolean state) {
        if (numOfMADPlayer >= 0) setReverbEnable(numOfMADPlayer, numOfEffect, state);
    }

    @Override
    public boolean getEnable() {
        if (numOfMADPlayer >= 0) return getReverbEnable(numOfMADPlayer, numOfEffect);
        else return false;
    }

    @Override
    public void reset() {if (numOfMADPlayer >= 0) resetReverb(numOfMADPlayer, numOfEffect);}

    public void setDry(float dry){
        // Dry, wet and mix go through three separate native setters, and Java does not relate
        // them, so any coupling between them happens on the native side.
        if (numOfMADPlayer >= 0) setReverbDry(numOfMADPlayer, numOfEffect, dry);
    }
    public float getDry(){
        // 0f comes back both while the player index is negative and for a genuine zero level, so
        // the value alone cannot tell the two apart.
        if (numOfMADPlayer >= 0) return getReverbDry(numOfMADPlayer, numOfEffect);
        else return 0f;
    }

    public void setWet(float wet){
        if (numOfMADPlayer >= 0) setReverbWet(numOfMADPlayer, numOfEffect, wet);
    }
    public float getWet(){
        if (numOfMADPlayer >= 0) return getReverbWet(numOfMADPlayer, numOfEffect);
        else return 0f;
    }

    public void setMix(float mix){
        if (numOfMADPlayer >= 0) setReverbMix(numOfMADPlayer, numOfEffect, mix);
    }
    public float getMix(){
        if (numOfMADPlayer >= 0) return getReverbMix(numOfMADPlayer, numOfEffect);
        else return 0f;
    }

    public void setWidth(float width){
        if (numOfMADPlayer >= 0) setReverbWidth(numOfMADPlayer, numOfEffect, width);
    }
    public float getWidth(){
        if (numOfMADPlayer >= 0) return getReverbWidth(numOfMADPlayer, numOfEffect);
        else return 0f;
    }

    public void setDamp(float damp){
        if (numOfMADPlayer >= 0) setReverbDamp(numOfMADPlayer, numOfEffect, damp);
    }
    public float getDamp(){
        if (numOfMADPlayer >= 0) return getReverbDamp(numOfMADPlayer, numOfEffect);
        else return 0f;
    }

    public void setRoomSize(float roomSize){
        // roomSize is passed on without range checks; for example, 1.5f reaches native code as
        // 1.5f.
        if (numOfMADPlayer >= 0) setReverbRoomSize(numOfMADPlayer, numOfEffect, roomSize);
    }
    public float getRoomSize(){
        if (numOfMADPlayer >= 0) return getReverbRoomSize(numOfMADPlayer, numOfEffect);
        else return 0f;
    }

    /**
     * Every native takes the player index and effect slot first. Under default JNI naming, each
     * name is tied to an exported symbol, so renaming one needs a matching native change.
     */
    private native void setReverbEnable(int MADPlayerNum, int numOfEffect, boolean enabled);
    private native boolean getReverbEnable(int MADPlayerNum, int numOfEffect);
    private native void resetReverb(int MADPlayerNum, int numOfEffect);

    private native void setReverbDry(int MADPlayerNum, int numOfEffect, float dry);
    private native void setReverbWet(int MADPlayerNum, int numOfEffect, float wet);
    private native void setReverbMix(int MADPlayerNum, int numOfEffect, float mix);
    private native void setReverbWidth(int MADPlayerNum, int numOfEffect, float width);
    private native void setReverbDamp(int MADPlayerNum, int numOfEffect, float damp);
    private native void setReverbRoomSize(int MADPlayerNum, int numOfEffect, float roomSize);

    private native float getReverbDry(int MADPlayerNum, int numOfEffect);
    private native float getReverbWet(int MADPlayerNum, int numOfEffect);
    private native float getReverbMix(int MADPlayerNum, int numOfEffect);
    private native float getReverbWidth(int MADPlayerNum, int numOfEffect);
    private native float getReverbDamp(int MADPlayerNum, int numOfEffect);
    private native float getReverbRoomSize(int MADPlayerNum, int numOfEffect);
}
