// Stand-in for AndEngine's Sound (the game engine is not on any registry): no audio.
package org.andengine.audio.sound;

public class Sound {
    /**
     * Plays nothing, unlike AndEngine, which plays the loaded sample.
     */
    public void play() { }
}
