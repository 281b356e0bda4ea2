package chat;

import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;

/**
 * Image producer whose rows are computed by a subclass. Each consumer gets its own
 * ImageSynthesizer thread; a source that is not done is sent again frame after frame.
 */
abstract class ImageSource implements ImageProducer
{
    /**
     * Rows are int ARGB pixels.
     */
    static ColorModel colorModel = ColorModel.getRGBdefault();

    int width;
    int height;

    /**
     * The synthesizers of the current consumers, linked through next.
     */
    private ImageSynthesizer synthesizers;

    /**
     * The height is the 150 rows of the colour picker's square and slider.
     */
    ImageSource(int width)
    {
        this.width = width;
        this.height = 150;
    }

    /**
     * Fills argb with the pixels of one row.
     */
    protected abstract void fillRow(int row, int[] argb);

    /**
     * True when the image no longer changes, so a single frame is enough.
     */
    protected abstract boolean isDone();

    /**
     * Starts a synthesizer for a new consumer; a consumer already served is left alone.
     */
    public synchronized void addConsumer(ImageConsumer ic)
    {
        if (isConsumer(ic))
        {
            return;
        }
        synthesizers = new ImageSynthesizer(ic, synthesizers, this);
        synthesizers.start();
    }

    public synchronized boolean isConsumer(ImageConsumer ic)
    {
        for (ImageSynthesizer s = synthesizers; s != null; s = s.next)
        {
            if (s.consumer == ic)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Stops the consumer's synthesizer; the interrupt ends a wait for the next frame.
     */
    public synchronized void removeConsumer(ImageConsumer ic)
    {
        ImageSynthesizer previous = null;

        for (ImageSynthesizer s = synthesizers; s != null; s = s.next)
        {
            if (s.consumer == ic)
            {
                if (previous == null)
                {
                    synthesizers = s.next;
                }
                else
                {
                    previous.next = s.next;
                }
                s.running = false;
                s.interrupt();
                return;
            }
            previous = s;
        }
    }

    public void startProduction(ImageConsumer ic)
    {
        addConsumer(ic);
    }

    /**
     * Rows are always sent top-down, left to right.
     */
    public void requestTopDownLeftRightResend(ImageConsumer ic)
    {
    }
}
