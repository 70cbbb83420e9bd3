package unnamed;

import java.util.Arrays;

/**
 * Block padding and doubling helpers.
 */
public final class CmacUtil {
	/**
	 * Pads a message block x with the pattern {1, 0, ..., 0} to a length of 16
	 * bytes.
	 *
	 * @param x the message block, has to be smaller than 16 bytes.
	 * @return a message of length 16 bytes containing x followed by the padding.
	 */
	public static byte[] padBlock(byte[] x) {
		int len = x.length;
		if (len >= 16) {
			throw new IllegalArgumentException("x must be smaller than a block.");
		}
		byte[] padded = Arrays.copyOf(x, 16);
		padded[len] = (byte)0x80;
		return padded;
	}

	/**
	 * Doubles a 16-byte block in GF(2^128) (using a specific Galois field with
	 * an irreducible polynom)
	 *
	 * @param block the 16 byte input block.
	 * @return the 16 byte output block.
	 */
	public static byte[] doubleBlock(byte[] block) {
		if (block.length != 16) {
			throw new IllegalArgumentException("value must be a block.");
		}
		byte overflow;
		byte[] result = new byte[16];

		for (int i = 0; i < 16; i++) {
			// Build b << 1
			result[i] = (byte)(block[i] + block[i]);
			result[i] &= 0xfe;
			if (i < 15) {
				result[i] |= ((block[i + 1] >> 7) & 0x01);
			}
		}
		overflow = (byte)(block[0] >> 7);
		// If the top bit was set before shifting, 0x87 is XORed into the
		// last byte of the result.
		result[15] ^= (overflow & 0x87);
		return result;
	}
}
