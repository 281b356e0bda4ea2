/*
 * Reads DataInput values from a wrapped stream, XOR-ing each byte with a rotating key. Single
 * bytes go through read(), and bulk reads decode the filled range afterwards. Both advance keyPos
 * by one per byte, and skipBytes advances it by the count skipped, so the key stays in step with
 * the stream. Multi-byte numbers are big-endian, and readUTF decodes modified UTF-8 after a
 * two-byte length. While xorKey is null or empty, bytes pass through unchanged.
 */
package chat;

import java.io.DataInput;
import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.io.UTFDataFormatException;

public final class XorDataInputStream extends FilterInputStream implements DataInput
{
    /**
     * The key is assigned from outside the constructor, and decoding starts once it is non-empty.
     */
    byte[] xorKey;
    /**
     * Index of the key byte used most recently.
     */
    int    keyPos;

    /**
     * Reused 8-byte buffer for readLong.
     */
    private byte[] longBuf;
    /**
     * Created on the first readLine, grown as needed and kept for reuse.
     */
    private char[] lineBuf;

    private int nextKeyIndex()
    {
        // The index moves before it is used. With keyPos 0 and a 3-byte key, calls return 1, 2, 0,
        // 1, so the first decoded byte uses xorKey[1]. Callers check that the key is non-empty
        // first, since an empty key would divide by zero.
        keyPos = (keyPos + 1) % xorKey.length;

        return keyPos;
    }

    public final int read()
        throws IOException
    {
        // The underlying stream returns -1 at end of stream.
        int v = in.read();

        if ((xorKey != null) && (xorKey.length > 0))
        {
            v ^= xorKey[nextKeyIndex()];
        }

        return v;
    }

    public final byte readByte()
        throws IOException
    {
        int v = read();

        // A negative value means end of stream, which is reported as EOFException.
        if (v < 0)
        {
            throw new EOFException();
        }
        else
        {
            return (byte) v;
        }
    }

    public final char readChar()
        throws IOException
    {
        int c0 = read();
        int c1 = read();

        // OR-ing the values is negative if either read returned -1.
        if ((c0 | c1) < 0)
        {
            throw new EOFException();
        }
        else
        {
            // The first byte is the high byte, so 0x12 then 0x34 gives 0x1234.
            return (char) ((c0 << 8) + c1);
        }
    }

    public final double readDouble()
        throws IOException
    {
        return Double.longBitsToDouble(readLong());
    }

    public final float readFloat()
        throws IOException
    {
        return Float.intBitsToFloat(readInt());
    }

    public final int readInt()
        throws IOException
    {
        int c0 = read();
        int c1 = read();
        int c2 = read();
        int c3 = read();

        if ((c0 | c1 | c2 | c3) < 0)
        {
            throw new EOFException();
        }
        else
        {
            // Bytes 0, 0, 1, 2 give 1 * 256 + 2 = 258.
            return (c0 << 24) + (c1 << 16) + (c2 << 8) + c3;
        }
    }

    public final int readUnsignedByte()
        throws IOException
    {
        int v = read();

        if (v < 0)
        {
            throw new EOFException();
        }
        else
        {
            return v;
        }
    }

    public final int readUnsignedShort()
        throws IOException
    {
        int c0 = read();
        int c1 = read();

        if ((c0 | c1) < 0)
        {
            throw new EOFException();
        }
        else
        {
            // Bytes 0xFF, 0xFE give 65534. readShort casts the same bits to -2.
            return (c0 << 8) + c1;
        }
    }

    public final long readLong()
        throws IOException
    {
        // readFully decodes all eight bytes before they are combined.
        readFully(longBuf, 0, 8);

        // The first byte is left unmasked because shifting by 56 pushes its sign-extension bits
        // out of the long.
        return (((long) longBuf[0] << 56) + ((long) (longBuf[1] & 255) << 48) + ((long) (longBuf[2] & 255) << 40)
                + ((long) (longBuf[3] & 255) << 32) + ((long) (longBuf[4] & 255) << 24) + ((longBuf[5] & 255) << 16)
                + ((longBuf[6] & 255) << 8) + ((longBuf[7] & 255) << 0));
    }

    public final short readShort()
        throws IOException
    {
        int c0 = read();
        int c1 = read();

        if ((c0 | c1) < 0)
        {
            throw new EOFException();
        }
        else
        {
            return (short) ((c0 << 8) + c1);
        }
    }

    public final boolean readBoolean()
        throws IOException
    {
        int v = read();

        if (v < 0)
        {
            throw new EOFException();
        }
        else
        {
            // Any non-zero byte reads as true.
            return v != 0;
        }
    }

    public final int skipBytes(int n)
            throws IOException
    {
        int nread = 0;

        while (nread < n)
        {
            // skip may return fewer bytes than asked, so it repeats. A return of zero or less
            // stops early, and the result can then be less than n.
            int k = (int) in.skip(n - nread);

            if (k <= 0)
            {
                break;
            }

            nread += k;
        }

        // Skipped bytes use up their key bytes too.
        if ((xorKey != null) && (xorKey.length > 0))
        {
            // With a 4-byte key, keyPos 1 and 6 bytes skipped, keyPos becomes (1 + 6) % 4 = 3.
            keyPos = (keyPos + nread) % xorKey.length;
        }

        return (nread);
    }

    public final int read(byte[] buf)
            throws IOException
    {
        return read(buf, 0, buf.length);
    }

    public final void readFully(byte[] buf)
            throws IOException
    {
        readFully(buf, 0, buf.length);
    }

    public final int read(byte[] buf, int off, int len)
            throws IOException
    {
        // At end of stream n is -1, so the loop below does nothing and -1 is returned.
        int n = in.read(buf, off, len);

        if ((xorKey != null) && (xorKey.length > 0))
        {
            // Only the n bytes actually read are decoded and use key steps.
            for (int b = off; b < off + n; b++)
            {
                buf[b] = (byte) (buf[b] ^ xorKey[nextKeyIndex()]);
            }
        }

        return n;
    }

    public final void readFully(byte[] buf, int off, int len)
            throws IOException
    {
        if (len < 0)
        {
            throw new IndexOutOfBoundsException();
        }

        int n = 0;

        // It loops because in.read may fill fewer bytes than asked. If the stream ends early,
        // EOFException leaves buf undecoded and keyPos unchanged.
        while (n < len)
        {
            int count = in.read(buf, off + n, len - n);

            if (count < 0)
            {
                throw new EOFException();
            }

            n += count;
        }

        if ((xorKey != null) && (xorKey.length > 0))
        {
            // Decoding happens once the whole range is filled, one key step per byte.
            for (int b = off; b < off + len; b++)
            {
                buf[b] = (byte) (buf[b] ^ xorKey[nextKeyIndex()]);
            }
        }
    }

    public final String readLine()
        throws IOException
    {
        char[] buf = lineBuf;

        if (buf == null)
        {
            buf = lineBuf = new char[128];
        }

        int offset = 0;
        int size = buf.length;
        int b;

loop:
        while (true)
        {
            b = read();

            // A line ends at '\n', '\r', "\r\n" or end of stream, and the terminator is never
            // included.
            switch (b)
            {
                case -1:
                case '\n':
                    break loop;

                case '\r':
                    // After '\r' one more byte is read to see whether it completes a "\r\n".
                    int b2 = read();

                    if ((b2 != '\n') && (b2 != -1))
                    {
                        // The byte after a lone '\r' is pushed back onto the underlying stream,
                        // which is wrapped in a PushbackInputStream on first need.
                        if (!(in instanceof PushbackInputStream))
                        {
                            in = new PushbackInputStream(in);
                        }

                        ((PushbackInputStream) in).unread(b2);
                    }

                    break loop;

                default:
                    // size counts free slots. On the 129th character of a 128-slot buffer it drops
                    // below zero, a 256-slot buffer is made and size becomes 256 - 128 - 1 = 127,
                    // one slot being taken by this character.
                    if (--size < 0)
                    {
                        buf = new char[offset + 128];
                        size = buf.length - offset - 1;
                        System.arraycopy(lineBuf, 0, buf, 0, offset);
                        lineBuf = buf;
                    }

                    buf[offset++] = (char) b;

                    break;
            }
        }

        // null is returned only when the stream ends before any character. A final line without a
        // terminator is still returned.
        if ((b == -1) && (offset == 0))
        {
            return null;
        }

        return String.copyValueOf(buf, 0, offset);
    }

    public final String readUTF()
        throws IOException
    {
        // The length prefix counts encoded bytes, not characters.
        int      utflen   = readUnsignedShort();
        StringBuffer str     = new StringBuffer(utflen);
        byte[]   contents = new byte[utflen];
        int      count    = 0;
        readFully(contents, 0, utflen);

        while (count < utflen)
        {
            int c = contents[count] & 0xff;

            // The top four bits of the lead byte choose a one-, two- or three-byte form.
            switch (c >> 4)
            {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    // Lead bytes 0x00 to 0x7F stand for themselves.
                    count++;
                    str.append((char) c);

                    break;
                case 12:
                case 13:
                    // Bytes 0xC3 0xA9 give (0x03 << 6) | 0x29 = 0xE9.
                    count += 2;

                    if (count > utflen)
                    {
                        throw new UTFDataFormatException();
                    }

                    int c2 = contents[count - 1];

                    if ((c2 & 0xC0) != 0x80)
                    {
                        throw new UTFDataFormatException();
                    }

                    str.append((char) (((c & 0x1F) << 6) | (c2 & 0x3F)));
                    break;
                case 14:
                    // A three-byte form carries 4 + 6 + 6 = 16 bits, filling one char.
                    count += 3;

                    if (count > utflen)
                    {
                        throw new UTFDataFormatException();
                    }

                    int c2_ = contents[count - 2];
                    int c3  = contents[count - 1];

                    if (((c2_ & 0xC0) != 0x80) || ((c3 & 0xC0) != 0x80))
                    {
                        throw new UTFDataFormatException();
                    }

                    str.append((char) (((c & 0x0F) << 12) | ((c2_ & 0x3F) << 6)
                                       | ((c3 & 0x3F) << 0)));
                    break;
                // High nibbles 8 to 11 are continuation bytes and 15 starts no valid form, so both
                // are rejected.
                default:
                    throw new UTFDataFormatException();
            }
        }

        return new String(str);
    }

    public XorDataInputStream(InputStream inStream)
    {
        super(inStream);
        // Until xorKey is assigned, every read passes bytes through unchanged.
        keyPos = 0;
        longBuf = new byte[8];
    }
}
