// Stand-in for AndEngine's ButtonSprite (the game engine is not on any registry): plain state, no drawing.
package org.andengine.entity.sprite;

import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Touches never press this button or reach a click listener, unlike AndEngine's ButtonSprite.
 */
public class ButtonSprite extends Sprite {
    public ButtonSprite(float pX, float pY, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
    }
}
