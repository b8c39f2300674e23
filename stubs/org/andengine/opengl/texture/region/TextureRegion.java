// Stand-in for AndEngine's TextureRegion (the game engine is not on any registry): no texture.
package org.andengine.opengl.texture.region;

public class TextureRegion implements ITextureRegion {
}
