// Stand-in for AndEngine's TiledTextureRegion (the game engine is not on any registry): no texture.
package org.andengine.opengl.texture.region;

public class TiledTextureRegion extends TextureRegion implements ITiledTextureRegion {
}
