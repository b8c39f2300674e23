// Stand-in for AndEngine's Entity (the game engine is not on any registry): children, position and size; no drawing.
package org.andengine.entity;

import org.andengine.util.adt.color.Color;

import java.util.ArrayList;
import java.util.List;

public class Entity {
    private final List<Entity> children = new ArrayList<>();
    private Entity parent;
    private float x, y;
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
    /** Scale, alpha and colour only change how an entity is drawn. */
    public void setScale(float pScale) { }
    public void setAlpha(float pAlpha) { }
    public void setColor(Color pColor) { }
    public float getWidth() { return width; }
    public float getHeight() { return height; }
}
