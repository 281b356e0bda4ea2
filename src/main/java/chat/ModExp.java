/*
 * Holds values for modular exponentiation (a fixed modulus and generator, a random secret from 0
 * to 126, a computed shared key) and turns a long into eight bytes.
 */
package chat;

public final class ModExp
{
	public long modulus = 180799207L;
	public long generator = 10787047L;
	public int secret = (int)(127*Math.random());
	public long sharedKey;
	
	// recursive square-and-multiply: base^n mod m
	public final long modPow(long base, long n, long m)
	{
		if (n == 0) return 1;
		// Squares the base and halves the exponent each level, multiplying by the base when n is
		// odd.
		long r = modPow((base*base)%m, n/2, m);
		return (n%2 != 0)? (r*base)%m: r;
	}

	// little-endian bytes; zero bytes take the mirrored byte, then all are made non-negative
	static public byte[] toBytes(long n)
	{
		long r;
		byte[] buffer = new byte[8];
		buffer[0] = ((byte)(r = n));
		buffer[1] = ((byte)((r >>= 8)&0x00FF));
		buffer[2] = ((byte)((r >>= 8)&0x00FF));
		buffer[3] = ((byte)((r >>= 8)&0x00FF));
		buffer[4] = ((byte)((r >>= 8)&0x00FF));
		buffer[5] = ((byte)((r >>= 8)&0x00FF));
		buffer[6] = ((byte)((r >>= 8)&0x00FF));
		buffer[7] = ((byte)((r >>= 8)&0x00FF));
		// For n = 1 the bytes are [1,0,0,0,0,0,0,1]: byte 7 takes byte 0, while the other zeros
		// take zero bytes.
		for (int i = 0; i < 8; i++)
			if (buffer[i] == 0) buffer[i] = (byte)buffer[7 - i];
		// -128 has no positive byte, so it becomes 127.
		for (int i = 0; i < 8; i++)
			if (buffer[i] == -128) buffer[i] = 127;
			else if (buffer[i] < 0) buffer[i] = (byte)-buffer[i];
		return buffer;
	}
}
