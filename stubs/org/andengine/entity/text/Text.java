// Stand-in for AndEngine's Text (the game engine is not on any registry): plain state, no drawing.
package org.andengine.entity.text;

import org.andengine.entity.Entity;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Text extends Entity {
    private final CharSequence text;

    /**
     * The font is ignored, so width and height stay zero, unlike AndEngine, which sizes text from
     * its font.
     */
    public Text(float pX, float pY, Font pFont, CharSequence pText, TextOptions pTextOptions, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY);
        text = pText;
    }

    public CharSequence getText() { return text; }
}
