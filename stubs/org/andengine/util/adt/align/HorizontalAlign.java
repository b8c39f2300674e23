// Stand-in for AndEngine's HorizontalAlign (the game engine is not on any registry): plain state, no drawing.
package org.andengine.util.adt.align;

public enum HorizontalAlign {
    CENTER
}
