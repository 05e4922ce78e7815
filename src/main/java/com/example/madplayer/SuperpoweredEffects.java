/*
 * Base for effects attached to the native engine: SuperpoweredClass.addEffect supplies the engine
 * handle and native index, and subclasses implement enable, query and reset.
 */
package com.example.madplayer;

public abstract class SuperpoweredEffects
{
    /**
     * -1 means detached; addEffect sets a real handle, and removeEffect and finalize set -1 again.
     */
    protected int numOfMADPlayer = -1;

    protected int numOfEffect;
    protected int effectType;

    public void setNumOfPlayer(int _numOfMADPlayer)
    {
        numOfMADPlayer = _numOfMADPlayer;
    }

    public void setNumOfEffect(int num)
    {
        this.numOfEffect = num;
    }

    public int getEffectType()
    {
        return this.effectType;
    }

    public abstract void setEnable(boolean state);

    public abstract boolean getEnable();

    public abstract void reset();
}
