// Stand-in for AndEngine's TextureRegion (the game engine is not on any registry): a size, no texture.
package org.andengine.opengl.texture.region;

public class TextureRegion implements ITextureRegion {
    private final float width, height;

    public TextureRegion(float pWidth, float pHeight) {
        width = pWidth;
        height = pHeight;
    }

    @Override
    public float getWidth() { return width; }

    @Override
    public float getHeight() { return height; }
}
