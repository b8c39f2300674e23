// Stand-in for AndEngine's Scene (the game engine is not on any registry): plain state, no drawing.
package org.andengine.entity.scene;

import org.andengine.entity.Entity;

import java.util.ArrayList;
import java.util.List;

public class Scene extends Entity {
    private final List<ITouchArea> touchAreas = new ArrayList<>();

    public void registerTouchArea(ITouchArea pTouchArea) { touchAreas.add(pTouchArea); }
    public List<ITouchArea> getTouchAreas() { return touchAreas; }
}
