/*
 * Wraps a native audio engine from the MADPlayer library in a Java object. The constructor asks
 * native code to build an engine with a number of looping players and one-shot slots, and it keeps
 * the int handle that comes back. Each public method passes that handle, plus its own arguments,
 * to a private native method. A Java-only isRecording flag gates startRecord. The effects list
 * mirrors what native code was told to add, and finalize deletes the engine and detaches every
 * tracked effect.
 */
package com.example.madplayer;

import android.app.Activity;

import java.util.ArrayList;

public class SuperpoweredClass
{
    static
    {
        // Runs once when the class loads, so the native methods are bound before any constructor
        // runs; if the library can't be loaded, class initialization fails.
        System.loadLibrary("MADPlayer");
    }

    private int countOfPlayers;
    /**
     * Handle from the native constructor; it is the first argument to every native call, and added
     * effects store it to reach the same engine.
     */
    private int numOfMADPlayer;

    private Activity activity;

    /**
     * Kept only in Java: startRecord sets it, pauseRecord and stopRecord clear it, and it is never
     * read back from native code.
     */
    private boolean isRecording;

    /**
     * Effects currently attached to this engine; removeEffect checks membership here, and finalize
     * walks it to detach them.
     */
    ArrayList<SuperpoweredEffects> effects;

    public SuperpoweredClass(int countOfPlayers, int countOfOneshots, Activity activity)
    {
        this.activity = activity;

        this.countOfPlayers = countOfPlayers;
        // countOfOneshots is passed to native code but not stored.
        this.numOfMADPlayer = MADPlayer(countOfPlayers, countOfOneshots);

        effects = new ArrayList<SuperpoweredEffects>();
    }

    public void setSync(boolean isSync)
    {
        setSync(numOfMADPlayer, isSync);
    }

    public int getCountOfPlayers()
    {
        return countOfPlayers;
    }

    public void load(int num, String apkPath, int fo, int len)
    {
        load(numOfMADPlayer, num, apkPath, fo, len);
    }

    public boolean isPlaying(int num)
    {
        return isPlayingPlayer(numOfMADPlayer, num);
    }

    public void play(int num)
    {
        play(numOfMADPlayer, num);
    }

    public void pause(int num)
    {
        pause(numOfMADPlayer, num);
    }

    public double getTimeFromPlayer(int num)
    {
        return getTimeFromPlayer(numOfMADPlayer, num);
    }

    public void setTimeToPlayer(int num, double ms)
    {
        setTimeToPlayer(numOfMADPlayer, num, ms);
    }

    public double getDurationFromPlayer(int num)
    {
        return getDurationFromPlayer(numOfMADPlayer, num);
    }

    public double getScaleTimeFromPlayer(int num)
    {
        return getScaleTimeFromPlayer(numOfMADPlayer, num);
    }

    public void setScaleTimeToPlayer(int num, double scale)
    {
        setScaleTimeToPlayer(numOfMADPlayer, num, scale);
    }

    public void playOneshot(int num, String apkPath, int fo, int len)
    {
        playOneshot(numOfMADPlayer, num, apkPath, fo, len);
    }

    public void resetPitchOfPlayer(int num)
    {
        resetPitchOfPlayer(numOfMADPlayer, num);
    }

    public void setTempoOfPlayer(int num, double tempo)
    {
        setTempoOfPlayer(numOfMADPlayer, num, tempo);
    }

    public double getTempoOfPlayer(int num)
    {
        return getTempoOfPlayer(numOfMADPlayer, num);
    }

    public void setPitchOfPlayer(int num, int halfSteps)
    {
        setPitchOfPlayer(numOfMADPlayer, num, halfSteps);
    }

    public int getPitchOfPlayer(int num)
    {
        return getPitchOfPlayer(numOfMADPlayer, num);
    }

    public void setPlayerVolume(int num, float volume)
    {
        setPlayerVolume(numOfMADPlayer, num, volume);
    }

    public float getPlayerVolume(int num)
    {
        return getPlayerVolume(numOfMADPlayer, num);
    }

    public float getDisplayingPeakVolume(int num)
    {
        return getDisplayingPeakVolume(numOfMADPlayer, num);
    }

    /**
     * A call while the flag is already set does nothing, so native startRecord is not called twice
     * and the first filePath stays in use.
     */
    public void startRecord(String filePath)
    {
        if(!isRecording)
        {
            isRecording = true;
            startRecord(numOfMADPlayer, filePath);
        }
    }

    /**
     * The flag is cleared here, so a later startRecord calls native startRecord again, with
     * whatever path it is given.
     */
    public void pauseRecord()
    {
        isRecording = false;
        pauseRecord(numOfMADPlayer);
    }

    public void stopRecord()
    {
        isRecording = false;
        stopRecord(numOfMADPlayer);
    }

    public float getRecordingTime()
    {
        return getRecordingTime(numOfMADPlayer);
    }

    public boolean getIsRecording()
    {
        return this.isRecording;
    }

    /**
     * The handle is set on the effect before the native add. The int the add returns becomes the
     * effect's index, which removeEffect later passes back with the type. Adding the same object
     * twice calls the native add twice and lists the object twice, while the effect keeps only the
     * second index.
     */
    public void addEffect(SuperpoweredEffects effect)
    {
        effect.setNumOfPlayer(numOfMADPlayer);

        effect.setNumOfEffect(addEffectWithType(numOfMADPlayer, effect.getEffectType()));

        effects.add(effect);
    }

    /**
     * Effects not in the list are ignored. After the native removal the handle is set to -1, the
     * value a SuperpoweredEffects starts with, marking it detached.
     */
    public void removeEffect(SuperpoweredEffects effect)
    {
        if(effects.contains(effect))
        {
            removeEffectWithType(numOfMADPlayer, effect.numOfEffect, effect.effectType);

            effect.setNumOfPlayer(-1);
            effects.remove(effect);
        }
    }

    /**
     * The native engine is freed only when the garbage collector finalizes this object. It is
     * deleted first, then each tracked effect's handle is set to -1 so none still refers to it.
     */
    @Override
    protected void finalize() throws Throwable
    {
        this.deleteMADPlayer(numOfMADPlayer);

        for(int i = 0; i < effects.size(); i++)
        {
            effects.get(i).setNumOfPlayer(-1);
        }
        effects.clear();

        super.finalize();
    }

    /**
     * Native counterparts of the public methods, each taking the engine handle first; MADPlayer
     * returns a new handle and deleteMADPlayer is given one to free.
     */
    private native int MADPlayer(int countOfPlayers, int countOfOneshots);
    private native void deleteMADPlayer(int numOfMADPlayer);

    /**
     * The int result is discarded by the public setSync.
     */
    private native int setSync(int numOfMADPlayer, boolean isSync);

    private native void load(int numOfMADPlayer, int num, String apkPath, int fo, int len);

    private native boolean isPlayingPlayer(int numOfMADPlayer, int num);

    private native void play(int numOfMADPlayer, int num);
    private native void pause(int numOfMADPlayer, int num);

    private native double getTimeFromPlayer(int numOfMADPlayer, int num);
    private native void setTimeToPlayer(int numOfMADPlayer, int num, double ms);

    private native double getDurationFromPlayer(int numOfMADPlayer, int num);

    private native double getScaleTimeFromPlayer(int numOfMADPlayer, int num);
    private native void setScaleTimeToPlayer(int numOfMADPlayer, int num, double scale);

    private native void playOneshot(int numOfMADPlayer, int num, String apkPath, int fo, int len);

    private native void resetPitchOfPlayer(int numOfMADPlayer, int num);
    private native void setTempoOfPlayer(int numOfMADPlayer, int num, double tempo);
    private native double getTempoOfPlayer(int numOfMADPlayer, int num);
    private native void setPitchOfPlayer(int numOfMADPlayer, int num, int halfSteps);
    private native int getPitchOfPlayer(int numOfMADPlayer, int num);

    private native void setPlayerVolume(int numOfMADPlayer, int num, float newVolume);
    private native float getPlayerVolume(int numOfMADPlayer, int num);
    private native float getDisplayingPeakVolume(int numOfMADPlayer, int num);

    private native void startRecord(int numOfMADPlayer, String filePath);
    private native void pauseRecord(int numOfMADPlayer);
    private native void stopRecord(int numOfMADPlayer);
    private native float getRecordingTime(int numOfMADPlayer);

    /**
     * The returned index, together with the type, is what removeEffectWithType needs to find the
     * effect again.
     */
    private native int addEffectWithType(int numOfMADPlayer, int type);
    private native void removeEffectWithType(int numOfMADPlayer, int index, int type);
}
