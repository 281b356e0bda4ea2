package chat;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.net.URL;

/**
 * Displays simple text labels that can be explicitly or automatically sized.
 * Text can also be made to look like hypertext; clicking on the label then
 * posts an action event carrying the URL.
 */
public final class LinkLabel extends Canvas
{
	/**
	 * If set to true, the label automatically sizes itself based on the
	 * label. If false, the labels sizing is its own responsibility.
	 */

	public boolean autoSize = true;

	/**
	 * The text that is being displayed to the screen.
	 */

	private String text;

	/**
	 * The underlying hyperlink if the label is in hypertext mode.
	 */

	private URL link;

	/**
	 * The width of the component as defined by resize.
	 */

	private int width;

	/**
	 * The text alignment when outputting text.
	 */

	private int alignment;

	/**
	 * Over-ridden to notify the component when the width changes so that
	 * word wrapping can be done.
	 */

	public final void resize(int width, int height)
	{	this.width = width;
		// The width is stored before resizing because minimumSize wraps text to this stored width,
		// not to the component's current size.
		super.resize(width, height);
	}

	/**
	 * Calculates and returns the minimum size required to display the
	 * underlying text. Note that this is highly dependent on the font
	 * being used at the time.
	 */

	public final Dimension minimumSize()
	{	return autoSize ? new Dimension(width, layoutText(null, width)) :
			super.minimumSize();
	}

	/**
	 * Returns the same size as minimumSize.
	 */

	public final Dimension preferredSize()
	{	return minimumSize();
	}

	/**
	 * Changes the alignment of the text to centered.
	 */

	public final void center()
	{	alignment=1; repaint();
	}

	/**
	 * Word-wraps the text to the given width and, if a graphics context is
	 * given, draws each line. Returns the height needed for the text. If no
	 * word fits on a line, as many characters as fit are forced onto it and
	 * the remainder goes to the next line.
	 */

	private int layoutText(Graphics g, int labelWidth )
	{	if ((this.text==null) || (this.text.length ()==0))
			return 10;

		// A missing font or empty text gives a fixed height of 10 rather than a computed one.
		FontMetrics fm;

		if ((this.getFont() == null) || (fm = getFontMetrics(this.getFont())) == null)
			return 10;

		// Each loop pass lays out one line; yoffset is that line's baseline, so the first line is
		// drawn one font height down.
		int fontHeight = fm.getHeight ();
		int currentIndex = 0;
		int yoffset = 0;

		// Loop through the string until it is all output, then exit out when
		// the string's size has been reached.

		while (currentIndex != -1)
		{	int lineSpace = 0;
			char curChar = ' ';

			// First, we need to increase the yoffset just to account for the lines,
			// and while we're at it, also increase the yoffset to account for skipped
			// paragraphs.

			yoffset += fontHeight;

			// Now we want to skip all spaces and break lines before getting any
			// further into the string. If the space becomes greater than 1, we
			// have skipped paragraphs and should form the appropriate offsets.

			while (currentIndex < this.text.length ())
			{	curChar = this.text.charAt (currentIndex);

				// Leading spaces and line feeds are skipped, counting the line feeds. The first
				// line feed ends the line already counted; each further one adds a blank line, so
				// "\n\n\nab" adds two extra font heights.
				if ((curChar == ' ') || (curChar=='\n'))
				{	if (curChar=='\n')
						lineSpace++;

					currentIndex++;

					if (currentIndex >= this.text.length ())
						break;
				}
				else
					break;
			}

			// If there were more than one blank lines, account for them in the yoffset.

			if (lineSpace > 1)
				yoffset += (fontHeight * (lineSpace - 1));

			// Set up for the finding of the first attempted break point

			String testLbl = null;
			// lastBreak stays -1 when the fitting piece runs to the end of the text; that value
			// ends the outer loop.
			int lastBreak = -1;
			int testIndex = -1;
			int breakIndex = currentIndex;

			// Now we need to loop through the string, keeping the longest piece
			// that still fits into the label.

			while ((breakIndex!=-1) && (breakIndex >= currentIndex))
			{	testIndex = text.indexOf ('\n', breakIndex); // break at line feeds.
				// Takes the nearer of the next line feed and the next space. A line feed ends the
				// line even if more words would fit.
				breakIndex = text.indexOf (' ', breakIndex);  // break at spaces.

				if ((testIndex!=-1) && ((testIndex < breakIndex) || (breakIndex == -1)))
					breakIndex = testIndex;

				String candidate;

				if (breakIndex == -1)
					candidate = text.substring (currentIndex);
				else
					candidate = text.substring (currentIndex, breakIndex);

				// A piece exactly as wide as the label is rejected, so drawn text stays strictly
				// narrower than labelWidth.
				if (fm.stringWidth (candidate) >= labelWidth)
					break;

				testLbl = candidate;
				lastBreak = breakIndex;

				if ((breakIndex==-1) || (breakIndex==testIndex))
					break;

				// Step past the space so the next search finds the following break and the
				// candidate grows by one word.
				breakIndex++;
			}

			// If the test label was not broken by this time, we didn't find a
			// suitable breaking point (so we gotta make one).

			if (testLbl == null)
			{	int pixelWidth = 0;
				breakIndex = currentIndex;

				while (breakIndex < text.length())
				{	if ((pixelWidth + fm.charWidth(text.charAt(breakIndex))) < labelWidth)
					{	pixelWidth += fm.charWidth(text.charAt(breakIndex));
						breakIndex++;
					}
					else if (breakIndex == currentIndex)
					{	// One of the characters is bigger than the label
						// can possibly hold.
						return 10;
					}
					else
						break;
				}

				if (g != null)
					this.drawAligned (g, this.text.substring (currentIndex, breakIndex), yoffset, labelWidth, fm);
			}
			else
			{	if (g != null)
					this.drawAligned (g, testLbl, yoffset, labelWidth, fm);

				// Resuming at the break character is fine, because the next pass skips it as
				// leading white space.
				breakIndex = lastBreak;
			}

			currentIndex = breakIndex;
		}

		// Return the text size back to the user because we've finished doing things.

		return yoffset + fm.getMaxDescent();
	}

	/**
	 * Draws one line of text at the current alignment, underlined and
	 * outlined when the label is a link.
	 */

	private void drawAligned(Graphics g, String returnValue, int yoffset, int labelWidth, FontMetrics fm )
	{

		int xoffset = 0;
		int returnWidth = fm.stringWidth(returnValue);

		switch (alignment)
		{	case 0: xoffset = 0; break;
			// Centring example: with a 250-pixel label and 100-pixel text, the text starts at x =
			// 75. Alignment values other than 0, 1 and 2 leave the text at x = 0.
			case 1: xoffset = (labelWidth - returnWidth) / 2; break;
			case 2: xoffset = (labelWidth - returnWidth); break;
		}

		// The background-coloured copies are offset by one pixel, so the final foreground draw
		// must come after them to sit on top.
		if (link != null)
		{	g.setColor(this.getForeground());
			g.drawLine (xoffset, yoffset+1, xoffset+returnWidth, yoffset+1);
			g.setColor(this.getBackground());
			g.drawString( returnValue, xoffset+1, yoffset);
			g.drawString( returnValue, xoffset-1, yoffset);
			g.drawString( returnValue, xoffset, yoffset+1);
		}

		g.setColor(this.getForeground());
		g.drawString(returnValue, xoffset, yoffset);
	}

	/**
	 * Sets the text in the LinkLabel and optionally re-resizes the control.
	 */

	public final void setText(String s)
	{	text = s;
		if (autoSize)
			resize (minimumSize());

		repaint();
	}

	/**
	 * If non-null, the text appears underlined in blue and clicking on the
	 * LinkLabel fires an action event with the given URL; if null, the LinkLabel
	 * becomes a plain static text object.
	 */

	public final void setLink(URL url)
	{	if (url != null)
			this.setForeground (Color.blue);

		// Any failure setting the cursor is ignored, so the link is still stored and the label
		// repainted.
		try
		{	if (url == null)
				this.setCursor (Cursor.getPredefinedCursor (Cursor.DEFAULT_CURSOR));
			else
				this.setCursor (Cursor.getPredefinedCursor (Cursor.HAND_CURSOR));
		}
		catch (Throwable t)
		{
		}

		link = url;
		repaint();
	}


	/**
	 * Fires up a new LinkLabel with empty text.
	 */

	public LinkLabel()
	{	this("", null);
	}

	/**
	 * Fires up a new LinkLabel with the given text.
	 */

	public LinkLabel(String s)
	{	this(s, null);
	}

	/**
	 * Fires up a new LinkLabel labelled with the given text and which, when
	 * clicked, fires an action event with the given URL.
	 */

	public LinkLabel(String text, URL link)
	{	this.text = text;
		this.setLink(link);
		this.alignment = 0;

		// The initial size also sets the width used for wrapping until the next resize.
		this.resize (250, 20);
	}

	/**
	 * Renders the text label into the screen.
	 */

	public final void paint(Graphics g )
	{	layoutText(g, this.size().width);
	}

	/**
	 * Fires an action event when the text is clicked on.
	 */

	public final boolean mouseUp(Event evt, int x, int y)
	{
		// Empty text posts nothing. The posted event carries link, which is null for plain labels.
		// The click is always consumed.
		if (this.inside(x, y) && (text != null) && (text.length() > 0))
		{	try
			{	this.postEvent (new Event (this, Event.ACTION_EVENT, link));
			}
			catch (Exception e)
			{
			}
		}

		return true;
	}
}
