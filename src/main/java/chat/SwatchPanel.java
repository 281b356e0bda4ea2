package chat;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Panel;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

/**
 * A card of the colour picker: a grid of ColorSwatch cells, eight to a row, of which one at a
 * time is selected. Choosing a cell hands its colour to the picker.
 */
final class SwatchPanel extends Panel
{
	/**
	 * The borders of a cell: at rest, selected, and under the mouse.
	 */
	Border normalBorder = new LineBorder(Color.gray, 1);
	// The selected swatch is framed black outside and white inside, so it shows on any colour.
	Border selectedBorder = new DecoratedLayout(new LineBorder(Color.black, 1), new LineBorder(Color.white, 1));
	Border hoverBorder = new LineBorder(Color.white, 2);
	
	ColorSwatch selectedSwatch;
	HsbColorPicker picker;
	
	/**
	 * True when a chosen colour's name is shown in the picker.
	 */
	boolean showName;
	
	private Panel grid;
	
	/**
	 * The standard grid.
	 */
	public SwatchPanel(HsbColorPicker picker)
	{ this(picker, 0, standardColors()); }
	
	/**
	 * A grid of the given colours, which may be none. With names 1 a chosen colour's name is
	 * shown in the picker.
	 */
	public SwatchPanel(HsbColorPicker picker, int names, Color[] colors)
	{
		this.picker = picker;
		this.showName = names == 1;
		this.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 5));
		this.grid = new Panel(new GridLayout(0, 8, 1, 1));
		this.add(this.grid);
		for (int i = 0; i < colors.length; i++)
		{
			this.grid.add(new ColorSwatch(this, colors[i]));
		}
		
		// The "no colour" cell comes last, and only for an owner that accepts no colour.
		if (picker.owner.allowNull)
		{
			this.grid.add(new ColorSwatch(this));
		}
	}
	
	/**
	 * A row of greys from white to black, then eight hues in six shades.
	 */
	private static Color[] standardColors()
	{
		float[][] shades = { { 0.25F, 1 }, { 0.5F, 1 }, { 1, 1 }, { 1, 0.75F }, { 1, 0.5F }, { 1, 0.25F } };
		Color[] colors = new Color[8 + shades.length * 8];
		for (int i = 0; i < 8; i++)
		{
			int grey = 255 - i * 255 / 7;
			colors[i] = new Color(grey, grey, grey);
			for (int row = 0; row < shades.length; row++)
			{
				colors[8 + row * 8 + i] = new Color(ColorUtil.hsvToRgb(i / 8.0F, shades[row][0], shades[row][1]));
			}
		}
		
		return colors;
	}
	
	public final void deselectAll()
	{
		for (int i = 0; i < this.grid.getComponentCount(); i++)
		{
			((ColorSwatch) this.grid.getComponent(i)).setSelected(false);
		}
		
		this.selectedSwatch = null;
	}
}
