/*
 * Cycles a queue of slides on a background thread, sliding the next slide's image in over the
 * current one. start() shows the first slide and launches the thread. run() then repaints 25
 * frames 20 ms apart, pauses delaySeconds, moves on to the next slide and posts an event. addSlide
 * registers each image with a MediaTracker so the loop can wait for it to load. A click inside the
 * canvas posts an action event carrying the current slide's URL.
 */
package chat;

import java.awt.Cursor;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;

/**
 * A scrolling banner generates the panel effect when switching
 * between banner slides.
 * <br><br>
 * Clicking on the banner posts the URL of the web page to which
 * the current slide is linked.
 */

public final class ScrollingBanner extends ImageCanvas implements Stringifier, Runnable
{

	private Thread thread = new Thread(this, "ScrollingBanner");
	private MediaTracker mediaTracker;

	private ItemQueue slides = new ItemQueue();
	/**
	 * transition runs 0 to 7 and picks the slide direction. frame counts 0 to 25 within one
	 * transition.
	 */
	private int transition = 0;
	private int currentIndex = 0;
	private int frame = 0;
	private Image nextImage;
	private BannerSlide currentSlide;

	public boolean stopped = false;
	public int delaySeconds = 7;

	public final void start()
	{
		// Does nothing when the queue is empty or the thread is already running.
		if (slides.size() == 0)
		{
			return;
		}

		if (thread == null)
		{
			thread = new Thread(this, "ScrollingBanner");
		}

		if (thread.isAlive())
		{
			return;
		}

		try
		{
			setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		}
		catch (Throwable t)
		{
		}

		if (slides.size() > 0)
		{
			currentIndex = 0;
			frame = 0;
			currentSlide = (BannerSlide) slides.get(0);
			image = nextImage = currentSlide.image;

			if (image != null)
			{
				resizeToFit(image.getWidth(this), image.getHeight(this));
			}

			try
			{
				thread.start();
			}
			catch (Exception exception)
			{
				exception.printStackTrace();
			}
		}
	}

	public final synchronized String asText(Object obj)
	{
		int i = currentIndex;
		ScrollingBanner scrollingbanner = this;
		BannerSlide bannerslide;

		// The range check keeps a stale index from a removal from failing. It returns null
		// instead.
		if (i > -1 && i < scrollingbanner.slides.size())
		{
			bannerslide = (BannerSlide) scrollingbanner.slides.get(i);
		}
		else
		{
			bannerslide = null;
		}

		return ((bannerslide != null) ? MessageFormat.format(Strings.get(473), new String[]
		{
			bannerslide.title,
			bannerslide.url
		}) : null);
	}

	public final void run()
	{
		while (!stopped)
		{
			if (slides.size() > 0)
			{
				if (!getParent().isVisible())
				{
					getParent().setVisible(true);
				}

				try
				{
					// Once frame 24 has shown the incoming image fully in place, it becomes the
					// current image and the following slide's image is queued as next.
					if (frame > 24)
					{
						BannerSlide s;
						int i;

						frame = 0;

						if (transition == 7)
						{
							transition = 0;
						}
						else
						{
							++transition;
						}

						// After the last slide the index wraps to 0.
						if (currentIndex < slides.size() - 1)
						{
							i = currentIndex + 1;
						}
						else
						{
							i = 0;
						}

						image = nextImage;
						s = (BannerSlide) slides.get(i);
						nextImage = s.image;
						// Starts loading the following image during the pause. The waitForID at
						// frame 0 then blocks until it is ready.
						mediaTracker.checkID(s.id, true);
						Thread.sleep(delaySeconds * 1000);
						currentSlide = s;
						currentIndex = i;

						// custom event id announcing the slide change
						postEvent(new Event(this, 7689, asText(null)));
					}
					else
					{
						if (frame == 0)
						{
							mediaTracker.waitForID(((BannerSlide) slides.get(currentIndex)).id);
						}

						Thread.sleep(20);

						Graphics g = getGraphics();
						paint(g);
						g.dispose();

						++frame;
					}
				}
				catch (Exception exception)
				{
					// Any failure, interruption included, just retries the loop with frame
					// unchanged.
					continue;
				}
			}
			else
			{
				try
				{
					// With no slides left, the canvas shrinks to 1x1 and run ends. start() makes a
					// new thread when the field is null.
					resizeToFit(1, 1);

					if (thread == null)
					{
						return;
					}

					if (thread.isAlive())
					{
						thread.interrupt();

						synchronized (thread)
						{
							thread.wait();
						}

						return;
					}
					else
					{
						thread.stop();
					}

					return;
				}
				catch (InterruptedException interruptedexception)
				{
					thread = null;
				}
			}
		}
	}

	//////////////////////////////////////
	/////// BANNER IMPLEMENTATION /////////
	//////////////////////////////////////

	public final synchronized void addSlide(BannerSlide slide)
	{
		if (slides.size() == 0)
		{
			if (mediaTracker == null)
			{
				// The tracker is created lazily when the first slide arrives.
				mediaTracker = new MediaTracker(this);
			}
		}

		slides.add(slide);

		// A slide without an image is queued but not tracked or sized.
		if (slide.image == null)
		{
			return;
		}

		mediaTracker.addImage(slide.image, slide.id);
		resizeToFit(slide.image.getWidth(this), slide.image.getHeight(this));
	}

	public final synchronized void removeSlide(int index)
	{
		slides.remove(index);

		// An index left past the last slide wraps back to 0, as the banner does after the last one.
		if (currentIndex >= slides.size())
		{
			currentIndex = 0;
		}
	}

	public final void paint(Graphics g)
	{
		if (image != null && g != null)
		{
			if (frame == 0)
			{
				g.drawImage(image, 0, 0, this);

				return;
			}

			int x = 0, y = 0;
			int width = size().width;
			int height = size().height;
			// Offsets grow linearly with frame. For a height of 60, frame 12 gives 30 and frame 24
			// gives 60, a full slide.
			int tranY = (frame * height) / 24;
			int tranX = (frame * width) / 24;

			// With a single slide the offsets stay 0, so nothing moves.
			if (slides.size() > 1)
			{
				int nextX = 0, nextY = 0;

				// The pairs 0/5, 1/4, 2/7 and 3/6 move left, right, up and down. Each pair has one
				// even and one odd value.
				switch (transition)
				{
				case 0:
				case 5:
					x = -tranX;
					nextX = x + width;

					break;

				case 1:
				case 4:
					x = tranX;
					nextX = x - width;

					break;

				case 2:
				case 7:
					y = -tranY;
					nextY = y + height;

					break;

				case 3:
				case 6:
					y = tranY;
					nextY = y - height;
				}

				g.drawImage(nextImage, nextX, nextY, this);
			}

			// Odd transitions skip the current image, so the next one slides over the previous
			// frame's pixels.
			if ((transition % 2) == 0)
			{
				g.drawImage(image, x, y, this);
			}
		}
	}

	public final boolean handleEvent(Event e)
	{
		switch (e.id)
		{
		// Slide selected

		case Event.MOUSE_UP:
			if (inside(e.x, e.y))
			{
				if (currentSlide.url != null)
				{
					try
					{
						URL url = new URL(currentSlide.url);
						postEvent(new Event(this, Event.ACTION_EVENT, url));
					}
					catch (MalformedURLException localMalformedURLException)
					{
					}
				}
			}

			// MOUSE_UP is consumed even outside the canvas or with a malformed URL.
			return true;

			// Default

		default:
			return super.handleEvent(e);
		}
	}
}
