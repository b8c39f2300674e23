// Stand-in for AndEngine's HUD (the game engine is not on any registry): plain state, no drawing.
package org.andengine.engine.camera.hud;

import org.andengine.entity.scene.Scene;

public class HUD extends Scene {
}
