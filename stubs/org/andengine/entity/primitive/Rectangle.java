// Stand-in for AndEngine's Rectangle (the game engine is not on any registry): plain state, no drawing.
package org.andengine.entity.primitive;

import org.andengine.entity.Entity;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Rectangle extends Entity {
    public Rectangle(float pX, float pY, float pWidth, float pHeight, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY);
        width = pWidth;
        height = pHeight;
    }
}
