package widgets;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import brz.d_2;

/**
 * A view's background image. The type that has the section painted in a colour behind the image
 * (d_2.a(4806) in ViewBuilder) shows the image at its own size, centred, so the colour shows
 * around it; any other type stretches the image over the whole view.
 */
public class BackgroundDrawable extends Drawable {

	private final View owner;
	private final BitmapDrawable image;
	private final boolean overColour;

	public BackgroundDrawable(View owner, BitmapDrawable image, String backgroundType) {
		this.owner = owner;
		this.image = image;
		this.overColour = d_2.a(4806).equals(backgroundType);
	}

	@Override
	public void draw(Canvas canvas) {
		int width = owner.getWidth();
		int height = owner.getHeight();
		if (overColour) {
			int left = (width - image.getIntrinsicWidth()) / 2;
			int top = (height - image.getIntrinsicHeight()) / 2;
			image.setBounds(left, top, left + image.getIntrinsicWidth(), top + image.getIntrinsicHeight());
		} else {
			image.setBounds(0, 0, width, height);
		}
		image.draw(canvas);
	}

	@Override
	public void setAlpha(int alpha) {
		image.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		image.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return overColour ? PixelFormat.TRANSLUCENT : image.getOpacity();
	}
}
