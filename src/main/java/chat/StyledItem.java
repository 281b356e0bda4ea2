/*
 * Record with an index, position, label and two colours; the constructor hands index and name to
 * Record.
 */
package chat;

import java.awt.Color;

public class StyledItem extends Record {	
	public int index;
	public int position;
	public String label;
	public Color foreground;
	public Color background;

	public StyledItem(int index,String name){
		super(index,name);
	}
}
