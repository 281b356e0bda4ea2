package chat;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

/**
 * A plain frame of one colour and thickness.
 */
final class LineBorder extends AbstractBorder
{
	private Color color;
	private int thickness;
	
	LineBorder(Color color, int thickness)
	{
		this.color = color;
		this.thickness = thickness;
	}
	
	public final Insets computeInsets(Component target)
	{ return new Insets(this.thickness, this.thickness, this.thickness, this.thickness); }
	
	public final void paintLayout(Component target, Graphics g, int x, int y, int width, int height)
	{
		g.setColor(this.color);
		for (int i = 0; i < this.thickness; i++)
		{
			g.drawRect(x + i, y + i, width - 2 * i - 1, height - 2 * i - 1);
		}
	}
}
