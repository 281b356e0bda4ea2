package chat;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A message between client and server: its type, two header ints, and rows that each hold one
 * long (the row's flags) and separate int and String slots. Row -1 is the header row.
 */
public class Packet
{
    public int        type;
    public int        target;
    public int        source;
    /** Bytes that travel with a queued message's packets: its file id, a status, the mode. */
    public byte[]     data;

    private long[]     flags;
    private int[][]    ints;
    private String[][] strings;

    public Packet(int type, int rows)
    {
        this.type = type;
        flags = new long[rows + 1];
        ints = new int[rows + 1][0];
        strings = new String[rows + 1][0];
    }

    public int rows()
    {
        return flags.length - 1;
    }

    public void put(int row, int column, int value)
    {
        if (column >= ints[row + 1].length)
        {
            ints[row + 1] = java.util.Arrays.copyOf(ints[row + 1], column + 1);
        }
        ints[row + 1][column] = value;
    }

    public void put(int row, int column, String value)
    {
        if (column >= strings[row + 1].length)
        {
            strings[row + 1] = java.util.Arrays.copyOf(strings[row + 1], column + 1);
        }
        strings[row + 1][column] = value;
    }

    /**
     * A credential goes as its text; none goes as null.
     */
    public void put(int row, int column, Avatar value)
    {
        put(row, column, value == null ? null : value.toString());
    }

    public void setFlags(int row, long value)
    {
        flags[row + 1] = value;
    }

    public void setFlag(int row, int bit, boolean on)
    {
        flags[row + 1] = setBit(flags[row + 1], bit, on);
    }

    public static boolean isBitSet(long value, int bit)
    {
        return (value >>> bit & 1) != 0;
    }

    /**
     * The value with the bit set or cleared.
     */
    public static long setBit(long value, int bit, boolean on)
    {
        return on ? value | 1L << bit : value & ~(1L << bit);
    }

    /**
     * A row's 128 flag bits: the first long is the row's flags; the second goes into int slots 5
     * (low half) and 6 (high half).
     */
    public void setKey(int row, long[] key)
    {
        setFlags(row, key[0]);
        put(row, 5, (int) key[1]);
        put(row, 6, (int) (key[1] >>> 32));
    }

    /**
     * The 128 flag bits that setKey wrote.
     */
    public long[] getKey(int row)
    {
        return new long[] { getFlags(row), getInt(row, 5) & 0xFFFFFFFFL | (long) getInt(row, 6) << 32 };
    }

    /**
     * Copies a row of another packet, slots and flags, into a row of this one.
     */
    public void copyRow(int row, Packet source, int sourceRow)
    {
        flags[row + 1] = source.flags[sourceRow + 1];
        ints[row + 1] = source.ints[sourceRow + 1].clone();
        strings[row + 1] = source.strings[sourceRow + 1].clone();
    }

    public long getFlags(int row)
    {
        return flags[row + 1];
    }

    /**
     * A slot that was never written answers 0.
     */
    public int getInt(int row, int column)
    {
        return column < ints[row + 1].length ? ints[row + 1][column] : 0;
    }

    /**
     * A slot that was never written answers null.
     */
    public String getString(int row, int column)
    {
        return column < strings[row + 1].length ? strings[row + 1][column] : null;
    }

    /**
     * Writes the packet through the XOR stream that XorDataInputStream reads back: each byte takes
     * the key byte after the one before it. Answers the key position after the last byte.
     */
    public int write(OutputStream out, byte[] key, int keyPos)
        throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(bytes);
        data.writeInt(type);
        data.writeInt(target);
        data.writeInt(source);
        data.writeInt(rows());
        for (int row = 0; row < flags.length; row++)
        {
            data.writeLong(flags[row]);
            data.writeInt(ints[row].length);
            for (int i = 0; i < ints[row].length; i++)
            {
                data.writeInt(ints[row][i]);
            }
            data.writeInt(strings[row].length);
            for (int i = 0; i < strings[row].length; i++)
            {
                data.writeBoolean(strings[row][i] != null);
                data.writeUTF(strings[row][i] == null ? "" : strings[row][i]);
            }
        }
        data.writeInt(this.data == null ? -1 : this.data.length);
        if (this.data != null)
        {
            data.write(this.data);
        }
        byte[] buffer = bytes.toByteArray();
        for (int i = 0; i < buffer.length; i++)
        {
            keyPos = (keyPos + 1) % key.length;
            buffer[i] ^= key[keyPos];
        }
        out.write(buffer);
        out.flush();
        return keyPos;
    }

    public static Packet read(DataInput in)
        throws IOException
    {
        int type = in.readInt();
        int target = in.readInt();
        int source = in.readInt();
        Packet packet = new Packet(type, in.readInt());
        packet.target = target;
        packet.source = source;
        for (int row = 0; row < packet.flags.length; row++)
        {
            packet.flags[row] = in.readLong();
            packet.ints[row] = new int[in.readInt()];
            for (int i = 0; i < packet.ints[row].length; i++)
            {
                packet.ints[row][i] = in.readInt();
            }
            packet.strings[row] = new String[in.readInt()];
            for (int i = 0; i < packet.strings[row].length; i++)
            {
                boolean present = in.readBoolean();
                String text = in.readUTF();
                packet.strings[row][i] = present ? text : null;
            }
        }
        int length = in.readInt();
        if (length >= 0)
        {
            packet.data = new byte[length];
            for (int i = 0; i < length; i++)
            {
                packet.data[i] = in.readByte();
            }
        }
        return packet;
    }
}
