// Stand-in for AndEngine's ITiledTextureRegion (the game engine is not on any registry): plain state, no drawing.
package org.andengine.opengl.texture.region;

public interface ITiledTextureRegion extends ITextureRegion {
}
