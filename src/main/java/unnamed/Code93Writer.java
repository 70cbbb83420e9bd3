/*
 * Encodes a string as a Code 93 bit row. The row holds a start character, one 9-module pattern per
 * character, two check characters weighted up to 20 and then 15, a stop character and one final
 * bar. Each character maps by its index in the alphabet string into Code93Patterns.ENCODINGS.
 * toPattern expands that encoding into 9 modules, and appendPattern copies them into the row.
 * encode only checks the format and passes on to BarcodeWriter.
 */
package unnamed;

import java.util.Map;

public class Code93Writer extends BarcodeWriter {

    public static int appendPattern(boolean[] target, int pos, int[] pattern) {
        for (int bit : pattern) {
            int next = pos + 1;
            target[pos] = bit != 0;
            pos = next;
        }

        // The fixed 9 matches the 9-element pattern arrays that callers pass in.
        return 9;
    }

    // Weighted modulo-47 check character; weights cycle from 1 up to maxWeight
    public static int computeCheckSum(String contents, int maxWeight) {
        int index = contents.length() - 1;
        int total = 0;
        int weight = 1;
        for (; index >= 0; index--) {
            // Weights start at the last character. Example: "AB" with maxWeight 20 gives B(11)×1 +
            // A(10)×2 = 31, and 31 % 47 = 31.
            total += "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%abcd*".indexOf(contents.charAt(index)) * weight;
            if (++weight > maxWeight) {
                weight = 1;
            }
        }

        return total % 47;
    }

    public static void toPattern(int encoding, int[] target) {
        for (int i = 0; i < 9; i++) {
            int bit = 1;
            // Bit 8 - i is tested, so the highest of the 9 bits comes first; i=0 tests the bit
            // worth 256.
            if ((1 << 8 - i & encoding) == 0) {
                bit = 0;
            }
            target[i] = bit;
        }
    }

    @Override
    public BitGrid encode(String contents, SymbologyFormat format, int width, int height, Map<EncodingHint, ?> hints) {
        if (format != SymbologyFormat.CODE_93) {
            throw new IllegalArgumentException("Can only encode CODE_93, but got ".concat(String.valueOf(format)));
        }
        return super.encode(contents, format, width, height, hints);
    }

    @Override
    public boolean[] encodeBits(String contents) {
        int length = contents.length();
        // Contents longer than 80 characters are rejected before any allocation.
        if (length > 80) {
            throw new IllegalArgumentException("Requested contents should be less than 80 digits long, but got "
                    .concat(String.valueOf(length)));
        }
        int[] pattern = new int[9];
        // The width is (characters + start + stop + 2 checks) × 9 plus 1 for the final bar.
        // Example: 3 characters give (3+4)×9+1 = 64.
        int codeWidth = (contents.length() + 2 + 2) * 9 + 1;
        // Index 47 is the position of '*' in the alphabet, which is the start and stop character.
        toPattern(Code93Patterns.ENCODINGS[47], pattern);
        boolean[] result = new boolean[codeWidth];
        int pos = appendPattern(result, 0, pattern);

        for (int i = 0; i < length; i++) {
            // A character outside the alphabet gives -1, and ENCODINGS[-1] throws
            // ArrayIndexOutOfBoundsException.
            int index = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%abcd*".indexOf(contents.charAt(i));
            toPattern(Code93Patterns.ENCODINGS[index], pattern);
            pos += appendPattern(result, pos, pattern);
        }

        int firstCheck = computeCheckSum(contents, 20);
        int[] encodings = Code93Patterns.ENCODINGS;
        toPattern(encodings[firstCheck], pattern);
        int afterFirstCheck = pos + appendPattern(result, pos, pattern);
        // The second check character covers the contents plus the first check character, with
        // weights up to 15.
        toPattern(encodings[computeCheckSum(contents + "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%abcd*".charAt(firstCheck), 15)], pattern);
        int afterSecondCheck = afterFirstCheck + appendPattern(result, afterFirstCheck, pattern);
        toPattern(encodings[47], pattern);
        // The final true is the closing bar in the last column, codeWidth - 1.
        result[afterSecondCheck + appendPattern(result, afterSecondCheck, pattern)] = true;
        return result;
    }
}
