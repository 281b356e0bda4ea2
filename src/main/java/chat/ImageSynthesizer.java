package chat;

import java.awt.image.ImageConsumer;

/**
 * Thread feeding the rows of an image source to an image consumer.
 */
final class ImageSynthesizer extends Thread
{
	/**
	 * The consumer receiving the image data.
	 */

	ImageConsumer consumer;

	/**
	 * The continuation flag to tell the synthesizer when to shut down.
	 */

	boolean running;

	/**
	 * The synthesizer following this one in the list.
	 */

	ImageSynthesizer next;

	/**
	 * The source providing the data to pass on to the consumer.
	 */

	private ImageSource source;

	/**
	 * Initializes the synthesizer with its consumer, successor and source.
	 */

	ImageSynthesizer(ImageConsumer consumer, ImageSynthesizer next, ImageSource source )
	{
		super("Synimg");
		this.consumer = consumer;
		this.next = next;
		this.source = source;
		this.running = true;
		// As a daemon thread it does not keep the JVM running.
		this.setDaemon (true);
	}

	/**
	 * Sends the image rows to the consumer, frame after frame, until the
	 * source is done or the synthesizer is stopped.
	 */

	public final void run()
	{	ImageConsumer consumer = this.consumer;

		int scanWidth = source.width;
		int scanHeight = source.height;

		int imageFlags = ImageConsumer.TOPDOWNLEFTRIGHT + ImageConsumer.COMPLETESCANLINES + ImageConsumer.SINGLEPASS;
		// SINGLEFRAME is hinted only if the source is already done when the thread starts.
		if (source.isDone()) imageFlags += ImageConsumer.SINGLEFRAME;

		consumer.setHints (imageFlags);
		consumer.setDimensions (scanWidth, scanHeight);
		consumer.setProperties(null);
		consumer.setColorModel (ImageSource.colorModel);

		if (running)
		{	boolean iterating = false;
			int scanLength = scanWidth;
			// A single row buffer is reused for every row of every frame.
			int[] scanLine = new int[scanLength];

			do
			{	for (int i = 0; i < scanHeight && running; i++)
				{	source.fillRow (i, scanLine);
					consumer.setPixels (0, i, scanLength, 1, ImageSource.colorModel, scanLine, 0, scanLength);
				}

				// A source that is not done is sent again frame after frame, each ending with
				// SINGLEFRAMEDONE, until it finishes or running is cleared.
				consumer.imageComplete (source.isDone() ? ImageConsumer.STATICIMAGEDONE : ImageConsumer.SINGLEFRAMEDONE);

				iterating = !source.isDone() && running;
			}
			while (iterating);
		}
	}
}
