package com.obbenor.cuddlr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundedImageView extends ImageView
{
	public RoundedImageView (Context context, AttributeSet attrs, int defStyle)
	{
		super (context, attrs, defStyle);
	}

	public RoundedImageView (Context context, AttributeSet attrs)
	{
		super (context, attrs);
	}

	public RoundedImageView (Context context)
	{
		super (context);
	}

	@Override
	protected void onDraw (Canvas canvas)
	{
		// setup the paint used to create the circular border
		Paint paint = new Paint ();
		paint.setColor (Color.parseColor("#c4ccdf"));
		paint.setStyle (Paint.Style.STROKE);
		paint.setStrokeWidth (5);
		paint.setFlags (Paint.ANTI_ALIAS_FLAG);
		paint.setAntiAlias (true);

		// define the radius
		double radius = (float) getWidth()/2;

		// define the shape of the view, in this case the border of the view
		// inset from the actual view margins by 1
		Path clipPath = new Path ();
		RectF rect = new RectF (1, 1, getWidth() - 1, getHeight() - 1);
		clipPath.addRoundRect (rect, (float) radius, (float) radius, Path.Direction.CW);

		// now draw the circle inside the rect derived above
		canvas.drawOval (new RectF (rect.left + 2, rect.top + 2, rect.right - 2, rect.bottom - 2), paint);

		/*
		 * Clip the drawable so that it doesn't draw outside of the view.
		 * On some devices clipPath() throws an
		 * UnsupportedOperationException, so the call is wrapped in a try/catch.
		 */
		try
		{
			canvas.clipPath (clipPath);
		}
		catch (UnsupportedOperationException e)
		{}

		// now call the method to draw the view
		super.onDraw (canvas);
	}	
}
