/*
 * Shows one image on an AWT canvas sized to that image, optionally over a crop of a larger source
 * image taken at the canvas's place inside its parent. setSource only marks the crop dirty; the
 * next update rebuilds it if the parent has moved or resized, then paints through an off-screen
 * buffer. Image loading calls imageUpdate, which resizes the canvas and forces the window to lay
 * out again. A mouse release inside posts an action event carrying the URL. Each new canvas is
 * added to a registry shared by all instances.
 */
package chat;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Window;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageObserver;
import java.net.URL;

public class ImageCanvas extends Canvas implements ImageObserver
{
	/**
	 * Shared by every instance; the constructor adds each canvas to its entries under that
	 * vector's lock.
	 */
	static private Registry registry = new Registry();

	protected Image image = null;
	private Dimension parentSize =
		new Dimension();
	private Point parentLocation =
		new Point(0, 0);
	private URL url = null;
	private Image buffer, source, cropped;
	private Graphics bufferGraphics = null;
	/**
	 * Set by setSource and cleared by update, so a new source causes at most one crop check.
	 */
	private boolean dirty = false;
	
	public final void setSource(Image source)
	{
		this.source = source;
		dirty = true;
	}

	public final void setImage(Image image)
	{
		this.image = image;
		// getWidth/getHeight return -1 while the size is still unknown, so resizeToFit skips the
		// resize and imageUpdate does it once WIDTH and HEIGHT arrive.
		if (image != null)
			resizeToFit(image.getWidth(this),
				image.getHeight(this));
		repaint();
	}
	
	public final void setUrl(URL url)
	{
		this.url = url;
	}

	public final URL getUrl()
	{	return url;
	}
	
	public boolean mouseUp(Event e, int x, int y)
	{
		// Returning true consumes the release even outside the canvas, where nothing is posted.
		if (inside(x,y))
			postEvent(new Event(this, Event.ACTION_EVENT, url));
		return true;
	}

	public final void resizeToFit(int w, int h)
	{
		Dimension d = size();
		if (d.height != h || d.width != w)
		{
			if (w > 0 && h > 0)
			{
				resize(w, h);
				// invalidate up to the enclosing window, then validate it
				Component c = this,
					 p = c;
				// Invalidates this canvas and every ancestor up to and including the first Window,
				// then validates the last one reached, so the new size is laid out again.
				while (p != null && !(c instanceof Window))
				{	c = p;
					((Component)p).invalidate();
					p = ((Component)p).getParent();
				}
				((Component)c).validate();
			}
		}
	}

	public boolean imageUpdate(Image img, int status,
			int x, int y, int w, int h)
	{
		if ((status & ImageObserver.HEIGHT) != 0
		&& (status & ImageObserver.WIDTH) != 0)
			resizeToFit(img.getWidth(null),
				img.getHeight(null));
		if ((status & ImageObserver.ALLBITS) != 0)
		{
			resizeToFit(img.getWidth(null),
				img.getHeight(null));
			repaint();
			// Returning false after ALLBITS stops further updates for this image.
			return false;
		}
		else
			return true;
	}

	public void paint(Graphics g)
	{
		// The crop is drawn first so the image lies on top of it.
		if (cropped != null)
			g.drawImage(cropped, 0, 0, this);
		if (image != null)
			g.drawImage(image, 0, 0, this);
	}

	/**
	 * Paints through an off-screen buffer at the canvas's size plus four rows, made again when that
	 * size changes, so the screen is not cleared first.
	 */
	public void update(Graphics g)
	{
		if (buffer == null || buffer.getWidth(null) != size().width
		||  buffer.getHeight(null) != size().height + 4)
		{
			buffer = createImage(size().width,
				(size().height)+4);
			bufferGraphics = buffer.getGraphics();
		}
		if (source != null && dirty)
		{
			dirty = false;
			Component parent = getParent();
			if (parent != null)
			{
				// The crop is remade only when the parent's size or location changed; the stored
				// values start at zero size and origin, so a zero-sized parent at the origin never
				// gets a first crop.
				if (parentSize.equals(parent.size())
				&&  parentLocation.equals(parent.location()))
					;
				else
				{
					parentSize = parent.size();
					parentLocation = parent.location();
					
					int x1 = 0, x2 = 0;
					x1 += parent.location().x;
					x2 += parent.location().y;

					// A canvas at (5,0) and 100 wide in a parent at (10,20) gives a crop starting
					// at (15,20), 99 wide and as tall as the parent.
					CropImageFilter crop = new CropImageFilter(
						location().x+x1, location().y+x2,
							size().width-1, parent.size().height);
					cropped = createImage(new FilteredImageSource(
						source.getSource(), crop));
				}
			}
		}
		paint(bufferGraphics);
		g.drawImage(buffer, 0, 0, this); 
	}

	public ImageCanvas()
	{	synchronized (registry.entries)
		{	registry.entries.addElement(this);
		}
	}
}
