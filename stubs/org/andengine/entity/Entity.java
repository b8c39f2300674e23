// Stand-in for AndEngine's Entity (the game engine is not on any registry): plain state, no drawing.
package org.andengine.entity;

import org.andengine.util.adt.color.Color;

import java.util.ArrayList;
import java.util.List;

public class Entity {
    private final List<Entity> children = new ArrayList<>();
    private Entity parent;
    private float x, y, scale = 1, alpha = 1;
    private Color color;
    protected float width, height;

    public Entity() {
    }

    public Entity(float pX, float pY) {
        setPosition(pX, pY);
    }

    public void attachChild(Entity pEntity) {
        if (pEntity.parent != null) {
            throw new IllegalStateException("pEntity already has a parent");
        }
        pEntity.parent = this;
        children.add(pEntity);
    }

    public boolean detachChild(Entity pEntity) {
        pEntity.parent = null;
        return children.remove(pEntity);
    }

    public void detachChildren() {
        for (Entity child : children) {
            child.parent = null;
        }
        children.clear();
    }

    public int getChildCount() { return children.size(); }
    public Entity getChildByIndex(int pIndex) { return children.get(pIndex); }

    public void setPosition(float pX, float pY) {
        x = pX;
        y = pY;
    }

    public float getX() { return x; }
    public float getY() { return y; }
    public void setScale(float pScale) { scale = pScale; }
    public float getScaleX() { return scale; }
    public void setAlpha(float pAlpha) { alpha = pAlpha; }
    public float getAlpha() { return alpha; }
    public void setColor(Color pColor) { color = pColor; }
    public Color getColor() { return color; }
    public float getWidth() { return width; }
    public float getHeight() { return height; }
}
