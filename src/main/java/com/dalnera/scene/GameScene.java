/*
 * A scene that remembers the level it was created for; unloadScene detaches its children but keeps
 * that level.
 */
package com.dalnera.scene;

import org.andengine.entity.scene.Scene;

/**
 * The scene of one level (1-based).
 */
public class GameScene extends Scene {
    private final int level;

    public GameScene(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public void unloadScene() {
        detachChildren();
    }
}
