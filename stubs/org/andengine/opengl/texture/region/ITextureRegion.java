// Stand-in for AndEngine's ITextureRegion (the game engine is not on any registry): plain state, no drawing.
package org.andengine.opengl.texture.region;

public interface ITextureRegion {
    float getWidth();

    float getHeight();
}
