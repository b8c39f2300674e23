// Stand-in for AndEngine's VertexBufferObjectManager (the game engine is not on any registry): plain state, no drawing.
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
