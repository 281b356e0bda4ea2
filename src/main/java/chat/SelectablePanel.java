/*
 * Fixed 39 by 23 day cell for a DatePickerDialog that shows a number in a TextLabel and draws one
 * of the dialog's three borders. Cells built with text are clickable: a release unselects the cell
 * held in dialog.selectedCell, selects this one, stores it there and passes the label's number to
 * setSelectedDay. Hovering swaps in the hover border and leaving restores the selected or normal
 * one.
 */
package chat;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import javax.swing.border.Border;

final class SelectablePanel extends Panel implements MouseListener{

		private final DatePickerDialog dialog;
		private Border border; //stores border
		/**
		 * False for blank cells, which then ignore every mouse event.
		 */
		private boolean enabled;	
		private boolean isSelected;
		TextLabel label;

		private SelectablePanel(DatePickerDialog t,Color c /* color of the day cell */,byte unused){			

			dialog = t;
			setLayout(new FlowLayout(FlowLayout.CENTER,0,0));
			add(label = new TextLabel(),BorderLayout.CENTER);
			// The listener goes on both the label and the panel so a click on either reaches this
			// cell.
			label.addMouseListener(this);			
			setBorder(t.normalBorder);
			setBackground(c);			
			addMouseListener(this);
		}

		public SelectablePanel(DatePickerDialog t,Color c /* color of the day cell */){					
			this(t,c,(byte) 0);					
			enabled = false;						
		}

		public SelectablePanel(DatePickerDialog t,String s,Color c /* color of the day cell */){					
			this(t,c,(byte) 0);						
			label.setText(s);			
			enabled = true;						
		}

		/**
		 * Insets come from the current border, so layout depends on which border is set.
		 */
		public final Insets getInsets() { //obtain border information
			if (border != null) return border.getBorderInsets(this); 
			return super.getInsets(); //no border was found					
		} 

		private void setBorder(Border b){ //sets the border
			Border p = border;
			border = b;						
			if(b != p){
				// Layout is invalidated only when the insets differ or one border is null; a swap
				// with equal insets just repaints.
				if(b == null || p == null || !b.getBorderInsets(this).equals(p.getBorderInsets(this)))  invalidate();	//invalidate it if the border insets have changed				
				repaint();	//repaint the interface							
			}						
		} 

		public final Dimension getPreferredSize() {
			return new Dimension(39,23);			 
		}

		public final Dimension getMaximumSize() {
			return getPreferredSize();			 
		}

		public final Dimension getMinimumSize() {
			return getPreferredSize();			 
		}		

		public final void setBackground(Color c){
			super.setBackground(c);	
			// label is null until the private constructor assigns it.
			if(label != null) label.setBackground(c);
		}

		/**
		 * Only the border is drawn here; the label paints itself as a child.
		 */
		public final void paint(Graphics g) {
			Component component = this;
			Border decorator = border;			
			if (decorator != null)decorator.paintBorder(component, g, 0, 0, component.size().width, component.size().height);			
		} 

		public final void setSelected(boolean isSelected){						
			this.isSelected = isSelected;
			if(this.isSelected) setBorder(dialog.selectedBorder);			
			else setBorder(dialog.normalBorder);					
		}

		public final void mousePressed(MouseEvent e){}
		public final void mouseClicked(MouseEvent e){}
		public final void mouseReleased(MouseEvent e){
			if(!enabled) return;
			if(dialog.selectedCell != null) dialog.selectedCell.setSelected(false);			
			setSelected(true);			
			dialog.selectedCell = this;						
			// The label text must parse as an integer, or new Integer throws
			// NumberFormatException.
			dialog.setSelectedDay(new Integer(label.getText())); 
		}
		public final void mouseEntered(MouseEvent e){
			if(!enabled) return;      	
			// Skips a redundant setBorder and repaint when the hover border is already shown.
			if(border == dialog.hoverBorder) return;
			setBorder(dialog.hoverBorder);			
		}
		public final void mouseExited(MouseEvent e){
			if(!enabled) return;      	
			setBorder(isSelected?dialog.selectedBorder:dialog.normalBorder);			
		}

		public final void setText(String text){
			label.setText(text);
		}

	}
