// Stand-in for AndEngine's Engine (the game engine is not on any registry): plain state, no drawing.
package org.andengine.engine;

import org.andengine.entity.scene.Scene;

public class Engine {
    private Scene scene;

    public void setScene(Scene pScene) { scene = pScene; }
    public Scene getScene() { return scene; }
}
