package chat;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * The colour picker's preview of the chosen colour: a framed swatch of its background, crossed
 * out in red while "no colour" is chosen.
 */
final class PreviewPanel extends Canvas
{
	/**
	 * True while "no colour" is chosen.
	 */
	boolean crossed;
	
	/**
	 * The swatch is repainted with every new colour.
	 */
	public final void setBackground(Color color)
	{
		super.setBackground(color);
		this.repaint();
	}
	
	public final Dimension minimumSize()
	{ return new Dimension(48, 24); }
	
	public final Dimension preferredSize()
	{ return this.minimumSize(); }
	
	public final void paint(Graphics g)
	{
		Dimension size = this.size();
		g.setColor(this.getBackground());
		g.fillRect(0, 0, size.width, size.height);
		if (this.crossed)
		{
			g.setColor(Color.red);
			g.drawLine(1, size.height, size.width, 1);
			g.drawLine(1, size.height - 1, size.width, 0);
		}
		
		g.setColor(Color.gray);
		g.drawRect(0, 0, size.width - 1, size.height - 1);
	}
}
