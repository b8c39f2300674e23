// Stand-in for AndEngine's Font (the game engine is not on any registry): plain state, no drawing.
package org.andengine.opengl.font;

public class Font {
}
