// Stand-in for AndEngine's ITextureRegion (the game engine is not on any registry): no texture.
package org.andengine.opengl.texture.region;

public interface ITextureRegion {
}
