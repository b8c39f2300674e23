// Stand-in for AndEngine's Camera (the game engine is not on any registry): plain state, no drawing; it keeps BoundCamera's bounds too.
package org.andengine.engine.camera;

import org.andengine.engine.camera.hud.HUD;
import org.andengine.entity.Entity;

public class Camera {
    private float centerX, centerY, boundsXMin, boundsYMin, boundsXMax, boundsYMax;
    private Entity chaseEntity;
    private HUD hud;

    public Camera(float pX, float pY, float pWidth, float pHeight) {
        setBounds(pX, pY, pX + pWidth, pY + pHeight);
        setCenter(pX + pWidth / 2, pY + pHeight / 2);
    }

    public void setBounds(float pBoundsXMin, float pBoundsYMin, float pBoundsXMax, float pBoundsYMax) {
        boundsXMin = pBoundsXMin;
        boundsYMin = pBoundsYMin;
        boundsXMax = pBoundsXMax;
        boundsYMax = pBoundsYMax;
    }

    public void setCenter(float pCenterX, float pCenterY) {
        centerX = pCenterX;
        centerY = pCenterY;
    }

    public float getBoundsXMin() { return boundsXMin; }
    public float getBoundsYMin() { return boundsYMin; }
    public float getBoundsXMax() { return boundsXMax; }
    public float getBoundsYMax() { return boundsYMax; }
    public float getCenterX() { return centerX; }
    public float getCenterY() { return centerY; }
    public void setChaseEntity(Entity pChaseEntity) { chaseEntity = pChaseEntity; }
    public Entity getChaseEntity() { return chaseEntity; }
    public void setHUD(HUD pHUD) { hud = pHUD; }
    public HUD getHUD() { return hud; }
}
