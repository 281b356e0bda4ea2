/*
 * Produces gradient image rows on demand by turning each pixel's position into an HSV triple and
 * then into a packed colour. setParams picks one of six layouts and the three scale values.
 * fillRow builds one row at a time. At row 0 it blocks until ready is set by signalReady or
 * addConsumer, then clears it, so each full pass needs a fresh signal. Row colours are cached for
 * the modes that ignore x.
 */
package chat;

import java.awt.image.ImageConsumer;

final class GradientImageSource extends ImageSource
{
    float redScale;
    float greenScale;
    float blueScale;
    /**
     * Scratch HSV triple reused for every pixel, so fillRow is not meant to run on two threads at
     * once.
     */
    private float[] tmpHsv = new float[3];
    private int mode;
    /**
     * Row of the cached colour in lastRgb; -1 means nothing is cached.
     */
    private int lastLine;
    private int lastRgb;
    private boolean ready;

    public final void setParams(int mode, float r, float g, float b)
    {
        this.mode = mode;
        // Clearing the cache stops a colour from the old mode or scales being reused after a
        // parameter change.
        lastLine  = -1;
        lastRgb   = 0;
        redScale  = r;
        greenScale = g;
        blueScale = b;
    }

    protected final boolean isDone()
    {
        // Always false, so the source never reports itself finished.
        return false;
    }

    public final synchronized void signalReady()
    {
        ready = true;

        notifyAll();
    }

    public final synchronized void addConsumer(ImageConsumer ic)
    {
        ready = true;

        super.addConsumer(ic);
    }

    /**
     * A mode outside 0 to 5 leaves hsv unchanged, so the previous pixel's values are reused.
     */
    public final void computeColor(int x, int y, float[] hsv)
    {
        float v;

        switch (mode)
        {
            case 0:
                // In mode 0, x lowers saturation and y lowers value. At x = 25 with width 100,
                // saturation is greenScale - 0.25.
                v       = (float) x / width;

                float s = (float) y / height;

                hsv[0] = redScale;
                hsv[1] = greenScale - v;
                hsv[2] = blueScale  - s;

                break;

            case 1:
                s   = (float) y / height;
                // Hue sweeps across the width: x = 50 with width 100 gives hue 0.5.
                hsv[0] = x * (1.0F / width);
                hsv[1] = greenScale;
                hsv[2] = 1.0F - s;

                break;

            case 2:
                s   = (float) y / height;
                hsv[0] = x * (1.0F / width);
                hsv[1] = 1.0F - s;
                hsv[2] = blueScale;

                break;

            case 3:
                v   = y * (1.0F / height);
                hsv[0] = v;
                hsv[1] = greenScale;
                hsv[2] = blueScale;

                break;

            case 4:
                v   = (float) y / height;
                hsv[0] = redScale;
                hsv[1] = greenScale - v;
                hsv[2] = blueScale;

                break;

            case 5:
                v   = (float) y / height;
                hsv[0] = redScale;
                hsv[1] = greenScale;
                hsv[2] = blueScale  - v;

                break;
        }
    }

    protected final void fillRow(int row, int[] argb)
    {
        // Only the first row waits, so a whole image is produced per ready signal.
        if (row == 0)
        {
            synchronized (this)
            {
                try
                {
                    while (!ready)
                    {
                        wait();
                    }
                }
                catch (InterruptedException x){}

                ready = false;
            }
        }

        for (int x = 0; x < argb.length; x++)
        {
            int argbColor;

            // Modes 3 and up depend only on the row, so reuse the last color
            if ((mode >= 3) && (row == lastLine))
            {
                argbColor = lastRgb;
            }
            else
            {
                computeColor(x, row, tmpHsv);

                lastLine = row;
                lastRgb = ColorUtil.hsvToRgb(tmpHsv[0], tmpHsv[1], tmpHsv[2]);
                argbColor = lastRgb;
            }

            argb[x] = argbColor;
        }
    }

    protected GradientImageSource(int m, int width, float r, float g, float b)
    {
        super(width);

        redScale  = 0;
        greenScale = 0;
        blueScale = 0.0f;
        tmpHsv    = new float[3];
        // Starting ready means the first pass of row 0 does not block.
        ready     = true;

        setParams(m, r, g, b);
    }
}
