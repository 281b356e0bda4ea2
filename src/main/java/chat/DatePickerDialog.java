package chat;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextField;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

/**
 * A month of day cells to pick a date from. It opens on the calendar's date, the arrows step a
 * month back or on, and a click on a day writes that date into the date field as dd/MM/yyyy,
 * posts event 7691 to the owner dialog and closes the picker.
 */
public final class DatePickerDialog extends BaseDialog2
{
	/**
	 * The borders of a day cell: at rest, selected, and under the mouse.
	 */
	Border normalBorder = new LineBorder(Color.lightGray, 1);
	Border selectedBorder = new LineBorder(Color.black, 2);
	Border hoverBorder = new LineBorder(Color.gray, 2);
	
	/**
	 * The cell of the selected day.
	 */
	SelectablePanel selectedCell;
	
	private ChatContext session;
	private TextField dateField;
	private Component ownerDialog;
	private Calendar calendar;
	private ActionButton previousButton = new ActionButton(20, 20);
	private ActionButton nextButton = new ActionButton(20, 20);
	private TextLabel monthLabel = new TextLabel();
	private Panel days = new Panel(new GridLayout(0, 7));
	
	public DatePickerDialog(Frame frame, ChatContext session, TextField dateField, Component ownerDialog, Calendar calendar)
	{
		super(frame, Strings.get(645), false);
		this.session = session;
		this.dateField = dateField;
		this.ownerDialog = ownerDialog;
		this.calendar = calendar;
	}
	
	/**
	 * Lays out the month of the calendar's date and places the picker over its owner.
	 */
	public final void initialize()
	{
		setBackground(session.theme.background);
		setForeground(session.theme.foreground);
		this.previousButton.setIcon(ChatContext.leftArrow);
		this.nextButton.setIcon(ChatContext.rightArrow);
		this.monthLabel.setFont(Fonts.labelFont);
		Panel header = new Panel(new FlowLayout(FlowLayout.CENTER, 8, 2));
		header.add(this.previousButton);
		header.add(this.monthLabel);
		header.add(this.nextButton);
		setLayout(new BorderLayout());
		add("North", header);
		add("Center", this.days);
		showMonth();
		if (this.ownerDialog.isShowing())
		{
			Point corner = this.ownerDialog.getLocationOnScreen();
			move(corner.x + (this.ownerDialog.size().width - size().width) / 2, corner.y + (this.ownerDialog.size().height - size().height) / 2);
		}
	}
	
	/**
	 * Fills the grid with the calendar's month: the weekday names, blank cells up to the first
	 * day's weekday, then one cell per day, and blank cells to six full weeks. The calendar's day
	 * is selected.
	 */
	private void showMonth()
	{
		this.days.removeAll();
		this.selectedCell = null;
		String[] names = DateFormatSymbols.getInstance(Locale.US).getShortWeekdays();
		for (int i = 0; i < 7; i++)
		{
			this.days.add(new TextLabel(names[(this.calendar.getFirstDayOfWeek() - 1 + i) % 7 + 1], (byte) 0));
		}
		
		int day = this.calendar.get(Calendar.DAY_OF_MONTH);
		Calendar first = (Calendar) this.calendar.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		int blanks = (first.get(Calendar.DAY_OF_WEEK) - first.getFirstDayOfWeek() + 7) % 7;
		int length = this.calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < 42; i++)
		{
			if (i < blanks || i >= blanks + length)
			{
				this.days.add(new SelectablePanel(this, this.session.theme.panelColor));
			}
			else
			{
				SelectablePanel cell = new SelectablePanel(this, String.valueOf(i - blanks + 1), this.session.theme.surface);
				if (i - blanks + 1 == day)
				{
					cell.setSelected(true);
					this.selectedCell = cell;
				}
				
				this.days.add(cell);
			}
		}
		
		this.monthLabel.setText(new SimpleDateFormat("MMMM yyyy", Locale.US).format(this.calendar.getTime()));
		pack();
	}
	
	/**
	 * Takes a day of the shown month: the date goes into the field, the owner gets event 7691 with
	 * the date text, and the picker closes.
	 */
	final void setSelectedDay(Integer day)
	{
		this.calendar.set(Calendar.DAY_OF_MONTH, day.intValue());
		this.dateField.setText(new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(this.calendar.getTime()));
		this.ownerDialog.postEvent(new Event(this.ownerDialog, 7691, this.dateField.getText()));
		dispose();
	}
	
	/**
	 * The arrows move the calendar a month; a day past the end of the new month becomes its last
	 * day, so 31/01 steps on to the end of February.
	 */
	public final boolean handleEvent(Event event)
	{
		if (event.id == Event.WINDOW_DESTROY)
		{
			dispose();
			return true;
		}
		
		if (event.id == Event.ACTION_EVENT && (event.target == this.previousButton || event.target == this.nextButton))
		{
			this.calendar.add(Calendar.MONTH, event.target == this.nextButton ? 1 : -1);
			showMonth();
			return true;
		}
		
		return super.handleEvent(event);
	}
}
