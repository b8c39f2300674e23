// Stand-in for AndEngine's Color (the game engine is not on any registry): plain state, no drawing.
package org.andengine.util.adt.color;

public class Color {
    public static final Color TRANSPARENT = new Color(0, 0, 0, 0);
    public static final Color BLACK = new Color(0, 0, 0, 1);

    /**
     * The components are dropped, unlike AndEngine's Color, which keeps them.
     */
    public Color(float pRed, float pGreen, float pBlue, float pAlpha) {
    }
}
