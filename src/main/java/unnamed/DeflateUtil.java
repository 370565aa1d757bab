/*
 * Deflate and gzip helpers built around flat Huffman decode trees. buildCodes turns code lengths
 * into canonical codes, and fixedTables supplies the fixed ones already mirrored. reverseCodeBits
 * mirrors codes because bits are consumed least significant first. buildDecodeTree stores the
 * codes as a tree that decodeSymbol walks one bit at a time from a bit buffer the caller keeps.
 * skipGzipHeader moves a stream past a gzip header, and crc32 checksums data with a table the
 * caller keeps.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class DeflateUtil {
    public static final int[] lengthBase = new int[]{0, 3, 0, 4, 0, 5, 0, 6, 0, 7, 0, 8, 0, 9, 0, 10, 1, 11, 1, 13, 1, 15, 1, 17, 2, 19, 2, 23, 2, 27, 2, 31, 3, 35, 3, 43, 3, 51, 3, 59, 4, 67, 4, 83, 4, 99, 4, 115, 5, 131, 5, 163, 5, 195, 5, 227, 0, 258};
    public static final int[] distBase = new int[]{0, 1, 0, 2, 0, 3, 0, 4, 1, 5, 1, 7, 2, 9, 2, 13, 3, 17, 3, 25, 4, 33, 4, 49, 5, 65, 5, 97, 6, 129, 6, 193, 7, 257, 7, 385, 8, 513, 8, 769, 9, 1025, 9, 1537, 10, 2049, 10, 3073, 11, 4097, 11, 6145, 12, 8193, 12, 12289, 13, 16385, 13, 24577};

    /**
     * Canonical codes: each length starts at the previous length's start plus that length's count,
     * doubled, and symbols of equal length take consecutive codes. Example: lengths {2,1,3,3} give
     * starts 0, 2, 6 for lengths 1–3 and codes 2, 0, 6, 7. A zero length gets no code and its
     * output slot is left untouched.
     */
    public static final void buildCodes(int[] output, byte[] bitLengths) {
        int i;
        int maxLen = 0;
        for (i = 0; i < bitLengths.length; ++i) {
            maxLen = maxLen > bitLengths[i] ? maxLen : bitLengths[i];
        }
        ++maxLen;
        short[] lenCnt = new short[maxLen];
        for (i = 0; i < bitLengths.length; ++i) {
            lenCnt[bitLengths[i]] = (short)(lenCnt[bitLengths[i]] + 1);
        }
        int code = 0;
        int[] nextCode = new int[maxLen];
        lenCnt[0] = 0;
        i = 1;
        while (i < maxLen) {
            code = code + lenCnt[i - 1] << 1;
            nextCode[i] = code;
            ++i;
        }
        i = 0;
        while (i < output.length) {
            byte len;
            if ((len = bitLengths[i]) != 0) {
                output[i] = nextCode[len];
                nextCode[len] = nextCode[len] + 1;
            }
            ++i;
        }
    }

    /**
     * Example: 6 (110) with length 3 becomes 3 (011). The loop shifts once more than needed, which
     * the final >>> 1 undoes, and a length of zero gives 0.
     */
    public static final void reverseCodeBits(int[] codes, byte[] bitLengths) {
        for (int j = 0; j < codes.length; ++j) {
            int code = codes[j];
            int rev = 0;
            int l = 0;
            while (l < bitLengths[j]) {
                rev = rev | code >>> l & 1;
                rev <<= 1;
                ++l;
            }
            codes[j] = rev >>> 1;
        }
    }

    /**
     * Literals 0–143 get 8-bit codes from 48, 144–255 get 9-bit codes from 400, 256–279 get 7-bit
     * codes from 0, and 280–285 get 8-bit codes from 192, so litCodes needs 286 slots. Each
     * distance code is its own index in 5 bits.
     */
    public static final void fixedTables(int[] litCodes, byte[] litLengths, int[] distCodes, byte[] distLengths) {
        int i = 0;
        while (i <= 143) {
            litCodes[i] = 48 + i;
            litLengths[i] = 8;
            ++i;
        }
        i = 144;
        while (i <= 255) {
            litCodes[i] = 400 + i - 144;
            litLengths[i] = 9;
            ++i;
        }
        i = 256;
        while (i <= 279) {
            litCodes[i] = i - 256;
            litLengths[i] = 7;
            ++i;
        }
        for (i = 280; i < 286; ++i) {
            litCodes[i] = 192 + i - 280;
            litLengths[i] = 8;
        }
        DeflateUtil.reverseCodeBits(litCodes, litLengths);
        for (i = 0; i < distCodes.length; ++i) {
            distCodes[i] = i;
            distLengths[i] = 5;
        }
        DeflateUtil.reverseCodeBits(distCodes, distLengths);
    }

    /**
     * Node n uses tree[2n] and tree[2n+1] as its children for bits 0 and 1. The root is node 0 and
     * is never a child, so 0 means no child yet, and new children are taken in pairs from freePtr.
     * A leaf stores -1 followed by the symbol from indexes.
     */
    public static final void buildDecodeTree(int[] codes, byte[] lengths, int[] indexes, short[] tree) {
        for (int i = 0; i < tree.length; ++i) {
            tree[i] = 0;
        }
        short freePtr = 1;
        short q = 0;
        while (q < codes.length) {
            if (lengths[q] != 0) {
                short ptr = 0;
                short j = 0;
                while (j < lengths[q]) {
                    if (tree[ptr << 1] == 0) {
                        tree[ptr << 1] = (short)freePtr;
                        tree[(ptr << 1) + 1] = freePtr = (short)(freePtr + 1);
                        freePtr = (short)(freePtr + 1);
                    }
                    ptr = tree[(ptr << 1) + (codes[q] >>> j & 1)];
                    ++j;
                }
                if (ptr < 0) {
                    System.out.println("error pointer=-1");
                }
                tree[ptr << 1] = -1;
                tree[(ptr << 1) + 1] = (short)indexes[q];
            }
            ++q;
        }
    }

    /**
     * smallCodebuffer[0] holds the pending bits with the next one lowest, and [1] holds their
     * count; each step drops one bit. The size check only prints, so the caller must keep enough
     * bits loaded. Landing on node 0 means no code matches.
     */
    public static final int decodeSymbol(long[] smallCodebuffer, short[] smallCodeTree) throws IOException {
        if (smallCodebuffer[1] < 15) {
            System.out.println("smallCodebuffer is too small");
        }
        short ptr = 0;
        while (smallCodeTree[ptr << 1] != -1) {
            ptr = smallCodeTree[(ptr << 1) + (int)(smallCodebuffer[0] & 1)];
            smallCodebuffer[0] = smallCodebuffer[0] >>> 1;
            smallCodebuffer[1] = smallCodebuffer[1] - 1;
            if (ptr != 0) continue;
            throw new IOException("5");
        }
        return smallCodeTree[(ptr << 1) + 1];
    }

    /**
     * After the ID bytes 31, 139 and method 8 come the flag byte and six fixed bytes. Optional
     * fields follow in header order: extra (flag 4, with a little-endian length), name (8),
     * comment (16) and header CRC (2).
     */
    public static final void skipGzipHeader(InputStream in) throws IOException {
        if (in.read() != 31 || in.read() != 139 || in.read() != 8) {
            throw new IOException("0");
        }
        int fg = in.read();
        in.skip(6);
        if ((fg & 4) == 4) {
            int b1 = in.read();
            in.skip((long)(b1 | in.read() << 8));
        }
        if ((fg & 8) == 8) {
            // The file name ends with a zero byte, or where the stream ends.
            while (in.read() > 0) {
            }
        }
        if ((fg & 0x10) == 16) {
            // The comment ends with a zero byte, or where the stream ends.
            while (in.read() > 0) {
            }
        }
        if ((fg & 2) == 2) {
            in.skip(2L);
        }
    }

    /**
     * The table is built on first use and marked by entry 2, since entry 0 is always zero. Passing
     * a returned value back as crc continues the checksum over more data, starting from 0.
     */
    public static final int crc32(int[] crcTable, int crc, byte[] data, int offset, int len) {
        if (crcTable[2] == 0) {
            int n = 0;
            while (n < 256) {
                int c = n;
                int k = 0;
                while (k < 8) {
                    c = (c & 1) == 1 ? 0xEDB88320 ^ c >>> 1 : c >>> 1;
                    ++k;
                }
                crcTable[n] = c;
                ++n;
            }
        }
        int crcNow = ~crc;
        int q = 0;
        while (q < len) {
            crcNow = crcTable[(crcNow ^ data[offset + q]) & 0xFF] ^ crcNow >>> 8;
            ++q;
        }
        return crcNow ^ 0xFFFFFFFF;
    }
}
