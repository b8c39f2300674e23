/*
 * Draws a round close button: a circle in fillColor, an inner circle in crossColor inset by 5 to
 * leave a ring, and an X of two fillColor lines across the middle third of the bounds. All
 * instances share one static anti-aliased Paint, and the Paint passed to draw is ignored.
 */
package com.ucweb.union.ads.union.shape;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.shapes.RectShape;

public final class CloseButtonDrawable extends RectShape {

    private int fillColor = Color.WHITE;
    private int crossColor = Color.BLACK;
    /**
     * Because this Paint is shared, draw sets its color before every shape rather than relying on
     * a value left by an earlier call.
     */
    private static Paint paint = new Paint();
    static
    {
        paint.setAntiAlias(true);
    }

    public CloseButtonDrawable()
    {
        super();
    }

    @Override public final void draw(Canvas canvas, Paint paint)
    {
        RectF r = rect();

        float width = r.width();
        float height = r.height();
        float cx = r.left + width / 2;
        float cy = r.top + height / 2;
        // The radius comes from the width only. For 60x60 bounds at the origin, the center is
        // (30,30), the outer radius is 30 and the inner radius is 25.
        float radius = r.width() / 2;

        CloseButtonDrawable.paint.setColor(fillColor);
        canvas.drawCircle(cx, cy, radius, CloseButtonDrawable.paint);

        CloseButtonDrawable.paint.setColor(crossColor);
        canvas.drawCircle(cx, cy, radius - 5, CloseButtonDrawable.paint);

        // The X spans the middle third of the bounds; for 60x60 the lines run from (20,20) to
        // (40,40) and from (20,40) to (40,20).
        float left = r.left + width / 3;
        float top = r.top + height / 3;
        float right = left + (width / 3);
        float bottom = top + (height / 3);

        CloseButtonDrawable.paint.setColor(fillColor);
        // The stroke width is set only after the circles are drawn, and it stays on the shared
        // Paint for later draws.
        CloseButtonDrawable.paint.setStrokeWidth(5);
        canvas.drawLine(left, top, right, bottom, CloseButtonDrawable.paint);
        canvas.drawLine(left, bottom, right, top, CloseButtonDrawable.paint);
    }
}
