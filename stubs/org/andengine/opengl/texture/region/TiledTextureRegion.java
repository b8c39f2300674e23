// Stand-in for AndEngine's TiledTextureRegion (the game engine is not on any registry): a tile size, no texture.
package org.andengine.opengl.texture.region;

public class TiledTextureRegion extends TextureRegion implements ITiledTextureRegion {
    public TiledTextureRegion(float pTileWidth, float pTileHeight) {
        super(pTileWidth, pTileHeight);
    }
}
