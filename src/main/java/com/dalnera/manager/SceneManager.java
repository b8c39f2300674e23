/*
 * Replaces the engine's current scene with either a new game scene for a given level or a plain
 * scene. The game textures are loaded first only on the initial load.
 */
package com.dalnera.manager;

import com.dalnera.scene.GameScene;

import org.andengine.engine.Engine;
import org.andengine.entity.scene.Scene;

/**
 * Singleton that sets the engine's scene.
 */
public class SceneManager {
    private static final SceneManager INSTANCE = new SceneManager();

    public static SceneManager getInstance() {
        return INSTANCE;
    }

    private void setScene(Engine engine, Scene scene) {
        engine.setScene(scene);
    }

    /**
     * Each call rebuilds every game texture region, replacing the ones a previous load made.
     */
    public void loadGameScene(Engine engine, int level) {
        ResourcesManager.getInstance().loadGameTextures();
        setScene(engine, new GameScene(level));
    }

    /**
     * The game textures stay loaded, so they are not loaded again.
     */
    public void restartGameScene(Engine engine, int level) {
        setScene(engine, new GameScene(level));
    }

    /**
     * The game textures are left loaded here.
     */
    public void loadLevelSelectScene(Engine engine) {
        setScene(engine, new Scene());
    }
}
