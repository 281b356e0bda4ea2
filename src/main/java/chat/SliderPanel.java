package chat;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

/**
 * The colour picker's slider: a 16-pixel strip of the HSB component the mode picks, with arrows
 * at its value. Pressing or dragging on it chooses that component.
 */
final class SliderPanel extends Canvas
{
	/**
	 * The strip starts 7 pixels down and 6 pixels in, leaving room for the arrows.
	 */
	private static final int TOP = 7;
	
	private static final int STRIP_X = 6;
	
	/**
	 * True in hue mode: the hue strip grows downwards, the saturation and brightness strips grow
	 * upwards.
	 */
	boolean hueRange;
	
	/**
	 * The largest value the component reads as: 359 for hue, 100 otherwise. Values chosen here
	 * are whole steps of that range.
	 */
	int maxValue;
	
	/**
	 * The 16x150 strip, from the picker's secondary source.
	 */
	Image sliderImage;
	
	/**
	 * The component's value, 0..1.
	 */
	float value;
	
	private HsbColorPicker picker;
	
	public SliderPanel(HsbColorPicker picker)
	{ this.picker = picker; }
	
	public final Dimension minimumSize()
	{ return new Dimension(STRIP_X + 16 + 6, 150 + 2 * TOP + 1); }
	
	public final Dimension preferredSize()
	{ return this.minimumSize(); }
	
	/**
	 * paint clears the arrow margins itself, so the default clear is skipped.
	 */
	public final void update(Graphics g)
	{ this.paint(g); }
	
	public final void paint(Graphics g)
	{
		Dimension size = this.size();
		g.setColor(this.getBackground());
		g.fillRect(0, 0, STRIP_X, size.height);
		g.fillRect(STRIP_X + 16, 0, size.width - STRIP_X - 16, size.height);
		g.fillRect(STRIP_X, 0, 16, TOP);
		g.fillRect(STRIP_X, TOP + 150, 16, size.height - TOP - 150);
		if (this.sliderImage != null)
		{
			g.drawImage(this.sliderImage, STRIP_X, TOP, this);
		}
		
		int y = TOP + Math.round((this.hueRange ? this.value : 1.0F - this.value) * 150.0F);
		g.setColor(Color.black);
		g.fillPolygon(new int[] { 0, STRIP_X - 1, 0 }, new int[] { y - 5, y, y + 5 }, 3);
		int right = STRIP_X + 16;
		g.fillPolygon(new int[] { size.width - 1, right, size.width - 1 }, new int[] { y - 5, y, y + 5 }, 3);
	}
	
	public final boolean mouseDown(Event event, int x, int y)
	{
		this.choose(y);
		return true;
	}
	
	public final boolean mouseDrag(Event event, int x, int y)
	{
		this.choose(y);
		return true;
	}
	
	/**
	 * The two other components are read back from the picker's marker, as HsbColorPicker.setHsb
	 * placed it.
	 */
	private void choose(int y)
	{
		float v = Math.max(0, Math.min(150, y - TOP)) / 150.0F;
		if (!this.hueRange)
		{
			v = 1.0F - v;
		}
		
		v = Math.round(v * this.maxValue) / (float) this.maxValue;
		Point marker = this.picker.markerPosition;
		switch (this.picker.mode)
		{
			case 0:
				this.picker.setHsb(v, (150 - marker.x) / 150.0F, (150 - marker.y) / 150.0F);
				break;
			
			case 1:
				this.picker.setHsb(marker.x / 150.0F, v, (150 - marker.y) / 150.0F);
				break;
			
			case 2:
				this.picker.setHsb(marker.x / 150.0F, (150 - marker.y) / 150.0F, v);
		}
	}
}
