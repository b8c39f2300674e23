// Stand-in for AndEngine's TextOptions (the game engine is not on any registry): plain state, no drawing.
package org.andengine.entity.text;

import org.andengine.util.adt.align.HorizontalAlign;

public class TextOptions {
    public TextOptions(HorizontalAlign pHorizontalAlign) {
    }
}
