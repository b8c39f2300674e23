// Stand-in for AndEngine's Sound (the game engine is not on any registry): counts plays, no audio.
package org.andengine.audio.sound;

public class Sound {
    private int playCount;

    public void play() { playCount++; }
    public int getPlayCount() { return playCount; }
}
