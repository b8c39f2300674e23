// Stand-in for AndEngine's Camera (the game engine is not on any registry): keeps its center; bounds, chase entity and HUD only change what is drawn.
package org.andengine.engine.camera;

import org.andengine.engine.camera.hud.HUD;
import org.andengine.entity.Entity;

public class Camera {
    private float centerX, centerY;

    public Camera(float pX, float pY, float pWidth, float pHeight) {
        setCenter(pX + pWidth / 2, pY + pHeight / 2);
    }

    public void setBounds(float pBoundsXMin, float pBoundsYMin, float pBoundsXMax, float pBoundsYMax) { }

    public void setCenter(float pCenterX, float pCenterY) {
        centerX = pCenterX;
        centerY = pCenterY;
    }

    public float getCenterX() { return centerX; }
    public float getCenterY() { return centerY; }
    /**
     * Ignored here, so the center never moves to follow the entity, unlike AndEngine, which
     * recentres on it each update.
     */
    public void setChaseEntity(Entity pChaseEntity) { }
    public void setHUD(HUD pHUD) { }
}
