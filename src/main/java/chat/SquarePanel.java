package chat;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

/**
 * The colour picker's 150-pixel square: the gradient of the two HSB components the mode leaves
 * free, with a ring at the picker's marker. Pressing or dragging in it chooses those two
 * components.
 */
final class SquarePanel extends Canvas
{
	/**
	 * The 150x150 gradient, from the picker's primary source.
	 */
	Image image;
	
	private HsbColorPicker picker;
	
	public SquarePanel(HsbColorPicker picker)
	{ this.picker = picker; }
	
	public final Dimension minimumSize()
	{ return new Dimension(150, 150); }
	
	public final Dimension preferredSize()
	{ return this.minimumSize(); }
	
	/**
	 * The image covers the whole square, so the default clear is skipped.
	 */
	public final void update(Graphics g)
	{ this.paint(g); }
	
	public final void paint(Graphics g)
	{
		if (this.image != null)
		{
			g.drawImage(this.image, 0, 0, this);
		}
		
		Point marker = this.picker.markerPosition;
		g.setColor(Color.black);
		g.drawOval(marker.x - 5, marker.y - 5, 10, 10);
		g.setColor(Color.white);
		g.drawOval(marker.x - 4, marker.y - 4, 8, 8);
	}
	
	public final boolean mouseDown(Event event, int x, int y)
	{
		this.choose(x, y);
		return true;
	}
	
	public final boolean mouseDrag(Event event, int x, int y)
	{
		this.choose(x, y);
		return true;
	}
	
	/**
	 * Reverses the marker placement of HsbColorPicker.setHsb. The component the square holds fixed
	 * is read from the primary source, which keeps it for the image.
	 */
	private void choose(int x, int y)
	{
		x = Math.max(0, Math.min(150, x));
		y = Math.max(0, Math.min(150, y));
		GradientImageSource source = this.picker.primarySource;
		switch (this.picker.mode)
		{
			case 0:
				this.picker.setHsb(source.redScale, (150 - x) / 150.0F, (150 - y) / 150.0F);
				break;
			
			case 1:
				this.picker.setHsb(x / 150.0F, source.greenScale, (150 - y) / 150.0F);
				break;
			
			case 2:
				this.picker.setHsb(x / 150.0F, (150 - y) / 150.0F, source.blueScale);
		}
	}
}
