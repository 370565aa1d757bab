/*
 * Decompresses a gzip stream as an InputStream. The constructor skips the gzip header, then
 * decodeBlocks turns deflate blocks (stored, fixed Huffman and dynamic Huffman) into bytes in
 * outBuf, keeping the last 32768 bytes in a ring window for back-references. The read methods,
 * available and skip hand out bytes between readPos and outPos and call decodeBlocks when too few
 * are left. readBits and refillBits share bitBuf as a least-significant-bit-first reader. After
 * the last block the gzip trailer's CRC-32 and length are checked against the output.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class InflateStream extends InputStream
{
    private InputStream source;
    private boolean eof;
    // 0 = block header, 1 = block data, 2 = stream trailer, 3 = finished
    private byte state;
    private boolean verified;
    private boolean checkCrc;
    private int crc;
    /**
     * Filled in by DeflateUtil.crc32 on use; it starts empty here.
     */
    private int[] crcTable = new int[256];
    private int mode;
    private boolean lastBlock;
    private int blockType;
    /**
     * Ring of the 32768 most recent output bytes; windowPos is the next write slot and wraps with
     * the 0x7FFF mask.
     */
    private byte[] window;
    private int windowPos;
    /**
     * Output byte count modulo 2^32, compared with the trailer's length field.
     */
    private long totalOut;
    private byte[] outBuf;
    /**
     * Working size; outBuf is this plus the 300-byte free margin decodeBlocks keeps, 1024 + 300 =
     * 1324.
     */
    private int bufSize;
    private int outPos;
    /**
     * Start of the bytes produced by the current decodeBlocks call, so CRC and length cover each
     * byte once.
     */
    private int outMark;
    private int readPos;
    /**
     * Bytes of the current stored block still to copy; nonzero only inside a stored block.
     */
    private int storedLen;
    // [0] holds the buffered bits, [1] the number of buffered bits
    private long[] bitBuf;
    private short[] litLenTable;
    private short[] distTable;
    private byte[] tmp;

    public InflateStream(final InputStream source, final int bufferSize, final int options, final boolean flag) throws IOException {
        this.window = new byte[32768];
        this.windowPos = 0;
        this.totalOut = 0L;
        this.outPos = 0;
        this.outMark = 0;
        this.readPos = 0;
        this.bitBuf = new long[2];
        this.tmp = new byte[8];
        this.source = source;
        this.eof = false;
        this.state = 0;
        this.checkCrc = true;
        this.mode = 1;
        this.bitBuf = new long[2];
        this.litLenTable = new short[1152];
        this.distTable = new short[128];
        this.bufSize = 1024;
        this.outBuf = new byte[1324];
        // mode is set to 1 just above, so the gzip header is skipped before any deflate data is
        // read.
        if (this.mode == 1) {
            DeflateUtil.skipGzipHeader(source);
        }
        this.crc = 0;
    }

    public final void close() throws IOException {
        this.source.close();
        this.bitBuf = null;
        this.litLenTable = null;
        this.distTable = null;
    }

    /**
     * Copies len bytes from the ring starting at pos, splitting into two copies when the span runs
     * past the end. For example, pos 32760 and len 20 copies 8 bytes from the end, then 12 from
     * index 0.
     */
    private void copyFromWindow(final int pos, final int len, final byte[] dest, final int destPos) {
        if (pos + len < this.window.length) {
            System.arraycopy(this.window, pos, dest, 0 + destPos, len);
        }
        else {
            System.arraycopy(this.window, pos, dest, 0 + destPos, this.window.length - pos);
            System.arraycopy(this.window, 0, dest, destPos + (this.window.length - pos), len - (this.window.length - pos));
        }
    }

    /**
     * Mirror of copyFromWindow: writes len bytes into the ring at pos, wrapping to index 0 past
     * the end.
     */
    private void copyToWindow(final int pos, final int len, final byte[] src, final int srcPos) {
        if (len + pos < this.window.length) {
            System.arraycopy(src, srcPos, this.window, pos, len);
        }
        else {
            System.arraycopy(src, srcPos, this.window, pos, this.window.length - pos);
            System.arraycopy(src, srcPos + (this.window.length - pos), this.window, 0, len - (this.window.length - pos));
        }
    }

    private void decodeBlocks() throws IOException {
        final byte[] window = this.window;
        final byte[] outBuf = this.outBuf;
        // Moves unread bytes to the front so new output follows them. For example, readPos 1000
        // and outPos 1200 leave 200 bytes at 0..199, with outPos and outMark both 200.
        System.arraycopy(outBuf, this.readPos, outBuf, 0, this.outPos - this.readPos);
        this.outPos -= this.readPos;
        this.readPos = 0;
        this.outMark = this.outPos;
        // Inside a stored block the bytes are read straight from the source, so bits are not
        // refilled then; refilling would pull stored bytes into bitBuf ahead of that direct read.
        if (this.storedLen == 0 && this.bitBuf[1] < 15L) {
            this.refillBits();
        }
        // Decoding stops when no more than 300 bytes are free, which is more than the longest
        // deflate match (258 bytes), so each symbol's output fits. It also stops when no input
        // bits or stored bytes remain, or when the trailer has been checked.
        while (this.outBuf.length - this.outPos > 300 && (this.bitBuf[1] > 0L || this.storedLen > 0) && this.state != 3) {
            if (this.state == 0) {
                final InflateStream inflateStream = this;
                final int[] distCodes = new int[30];
                final int[] distSymbols = new int[30];
                final byte[] distLengths = new byte[30];
                final int[] litCodes = new int[286];
                final int[] litSymbols = new int[286];
                final byte[] litLengths = new byte[286];
                // Block header: one final-block bit, then a two-bit type; type 3 is rejected with
                // an unchecked IllegalArgumentException rather than an IOException.
                inflateStream.lastBlock = (inflateStream.readBits(1L) == 1);
                inflateStream.blockType = inflateStream.readBits(2L);
                if (inflateStream.blockType == 3) {
                    throw new IllegalArgumentException();
                }
                if (inflateStream.blockType == 1) {
                    // Fixed Huffman block: lengths and codes come from DeflateUtil, and each
                    // symbol maps to its own index.
                    DeflateUtil.fixedTables(litCodes, litLengths, distCodes, distLengths);
                    for (int i = 0; i < 286; ++i) {
                        litSymbols[i] = i;
                    }
                    for (int i = 0; i < 30; ++i) {
                        distSymbols[i] = i;
                    }
                    DeflateUtil.buildDecodeTree(litCodes, litLengths, litSymbols, inflateStream.litLenTable);
                    DeflateUtil.buildDecodeTree(distCodes, distLengths, distSymbols, inflateStream.distTable);
                }
                else if (inflateStream.blockType == 2) {
                    // Dynamic block counts: 257 + litCount literal/length code lengths, 1 +
                    // distCount distance lengths and 4 + codeLenCount code-length-code lengths.
                    final int litCount = inflateStream.readBits(5L);
                    final int distCount = inflateStream.readBits(5L);
                    final int codeLenCount = inflateStream.readBits(4L);
                    // The tables hold 286 and 30 entries, so for example litCount 30 (287 lengths)
                    // throws "1".
                    if (litCount + 257 > litLengths.length || distCount + 1 > distLengths.length) {
                        throw new IOException("1");
                    }
                    // Code-length-code lengths arrive in this fixed order, and entries not sent
                    // stay 0.
                    final int[] codeLenOrder = { 16, 17, 18, 0, 8, 7, 9, 6, 10, 5, 11, 4, 12, 3, 13, 2, 14, 1, 15 };
                    final int[] codeLenSymbols = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18 };
                    final byte[] codeLenLengths = new byte[19];
                    final int[] codeLenCodes = new int[19];
                    for (int i = 0; i < codeLenCount + 4; ++i) {
                        codeLenLengths[codeLenOrder[i]] = (byte)inflateStream.readBits(3L);
                    }
                    DeflateUtil.buildCodes(codeLenCodes, codeLenLengths);
                    // Huffman codes are defined most significant bit first but the bits arrive
                    // least significant first, so each code is bit-reversed before its lookup
                    // table is built.
                    DeflateUtil.reverseCodeBits(codeLenCodes, codeLenLengths);
                    final short[] codeLenTable = new short[76];
                    DeflateUtil.buildDecodeTree(codeLenCodes, codeLenLengths, codeLenSymbols, codeLenTable);
                    for (int i = 0; i < litLengths.length; ++i) {
                        litLengths[i] = 0;
                    }
                    for (int i = 0; i < distLengths.length; ++i) {
                        distLengths[i] = 0;
                    }
                    // Kept across iterations so that symbol 16 repeats the last length sent.
                    byte length = 0;
                    int index = 0;
                    while (index < litCount + 257 + distCount + 1) {
                        if (inflateStream.bitBuf[1] < 15L) {
                            inflateStream.refillBits();
                        }
                        int repeat;
                        // Symbols 0-15 are lengths used once; 16 repeats the previous length 3-6
                        // times; 17 gives 3-10 zeros; 18 gives 11-138 zeros. For example, symbol
                        // 18 with extra bits 5 writes 16 zeros.
                        if ((repeat = DeflateUtil.decodeSymbol(inflateStream.bitBuf, codeLenTable)) < 16) {
                            length = (byte)repeat;
                            repeat = 1;
                        }
                        else if (repeat == 16) {
                            repeat = 3 + inflateStream.readBits(2L);
                        }
                        else if (repeat == 17) {
                            length = 0;
                            repeat = 3 + inflateStream.readBits(3L);
                        }
                        else if (repeat == 18) {
                            length = 0;
                            repeat = 11 + inflateStream.readBits(7L);
                        }
                        // A run may not pass the total count; with 2 entries left, a run of 3
                        // throws "1".
                        if (repeat < 0 || repeat > litCount + 257 + distCount + 1 - index) {
                            throw new IOException("1");
                        }
                        for (int j = 0; j < repeat; ++j) {
                            // Literal/length and distance lengths form one sequence, so a run can
                            // cross from one table into the other.
                            if (index < litCount + 257) {
                                litLengths[index] = length;
                            }
                            else {
                                distLengths[index - (litCount + 257)] = length;
                            }
                            ++index;
                        }
                    }
                    DeflateUtil.buildCodes(litCodes, litLengths);
                    for (int i = 0; i < litSymbols.length; ++i) {
                        litSymbols[i] = i;
                    }
                    DeflateUtil.reverseCodeBits(litCodes, litLengths);
                    DeflateUtil.buildDecodeTree(litCodes, litLengths, litSymbols, inflateStream.litLenTable);
                    for (int i = 0; i < distCodes.length; ++i) {
                        distSymbols[i] = i;
                    }
                    DeflateUtil.buildCodes(distCodes, distLengths);
                    DeflateUtil.reverseCodeBits(distCodes, distLengths);
                    DeflateUtil.buildDecodeTree(distCodes, distLengths, distSymbols, inflateStream.distTable);
                }
                else {
                    // Stored block: the bits up to the next byte boundary are dropped, then LEN
                    // and NLEN are read as little-endian 16-bit values.
                    inflateStream.readBits(inflateStream.bitBuf[1] & 0x7L);
                    inflateStream.storedLen = (inflateStream.readBits(8L) | inflateStream.readBits(8L) << 8);
                    if (inflateStream.bitBuf[1] < 15L) {
                        inflateStream.refillBits();
                    }
                    final int storedComplement = inflateStream.readBits(8L) | inflateStream.readBits(8L) << 8;
                    // NLEN must be the one's complement of LEN, so the two always add up to 65535;
                    // otherwise "3" is thrown.
                    if (inflateStream.storedLen + storedComplement != 65535) {
                        throw new IOException("3");
                    }
                    // Whole bytes already in bitBuf come first, one at a time, into both window
                    // and output; the rest of the block is read straight from the source in state
                    // 1.
                    while (inflateStream.bitBuf[1] != 0L && inflateStream.storedLen > 0) {
                        final int value = inflateStream.readBits(8L);
                        inflateStream.window[inflateStream.windowPos] = (byte)value;
                        inflateStream.windowPos = (inflateStream.windowPos + 1 & 0x7FFF);
                        inflateStream.outBuf[inflateStream.outPos] = (byte)value;
                        ++inflateStream.outPos;
                        --inflateStream.storedLen;
                    }
                }
                this.state = 1;
            }
            if (this.state == 1) {
                if (this.blockType == 0) {
                    if (this.storedLen > 0) {
                        // Reads at most the smaller of the free space and the bytes left in the
                        // block; a short read is fine because the loop goes round again.
                        final int toRead = (this.outBuf.length - this.outPos > this.storedLen) ? this.storedLen : (this.outBuf.length - this.outPos);
                        final int read = this.source.read(this.outBuf, this.outPos, toRead);
                        // The source ending inside a stored block throws "4".
                        if (read == -1) {
                            throw new IOException("4");
                        }
                        // Stored bytes also go into the window, so later blocks can refer back to
                        // them.
                        this.copyToWindow(this.windowPos, read, this.outBuf, this.outPos);
                        this.outPos += read;
                        this.windowPos = (this.windowPos + read & 0x7FFF);
                        this.storedLen -= read;
                    }
                    else {
                        // A finished stored block leads to the trailer if it was the last block,
                        // and otherwise to the next header.
                        if (this.lastBlock) {
                            this.state = 2;
                        }
                        else {
                            this.state = 0;
                        }
                        if (this.bitBuf[1] < 15L) {
                            this.refillBits();
                        }
                    }
                }
                else {
                    if (this.bitBuf[1] < 15L) {
                        this.refillBits();
                    }
                    final int symbol;
                    // Symbols below 256 are literal bytes, 256 ends the block, and 257-285 start a
                    // match.
                    if ((symbol = DeflateUtil.decodeSymbol(this.bitBuf, this.litLenTable)) < 256) {
                        window[this.windowPos] = (byte)symbol;
                        this.windowPos = (this.windowPos + 1 & 0x7FFF);
                        outBuf[this.outPos] = (byte)symbol;
                        ++this.outPos;
                    }
                    else if (symbol != 256) {
                        if (symbol > 285) {
                            throw new IOException("1");
                        }
                        final int lengthExtra;
                        // lengthBase holds pairs per length symbol: entry (symbol - 257) * 2 is
                        // the extra-bit count, and the next entry is the base added to those bits.
                        final int matchLength = (lengthExtra = this.readBits(DeflateUtil.lengthBase[symbol - 257 << 1])) + DeflateUtil.lengthBase[(symbol - 257 << 1) + 1];
                        if (this.bitBuf[1] < 15L) {
                            this.refillBits();
                        }
                        final int distSymbol = DeflateUtil.decodeSymbol(this.bitBuf, this.distTable);
                        // Valid distance symbols are 0-29; anything else throws "1".
                        if (distSymbol < 0 || distSymbol > 29) {
                            throw new IOException("1");
                        }
                        final int distExtra;
                        // distBase has the same layout as lengthBase: extra-bit count, then base.
                        final int distance = (distExtra = this.readBits(DeflateUtil.distBase[distSymbol << 1])) + DeflateUtil.distBase[(distSymbol << 1) + 1];
                        final int rawStart;
                        // A match reaching back before index 0 wraps into the ring: windowPos 100
                        // and distance 300 give -200, so the start is 32568.
                        final int start = (rawStart = this.windowPos - distance) + ((rawStart < 0) ? window.length : 0);
                        // Copies distance-sized chunks from the same start, then the remainder.
                        // This produces the repeating pattern an overlapping match needs. For
                        // example, distance 3 and length 8 copy 3 bytes twice, then 2 more.
                        final int copies = matchLength / distance;
                        final int remainder = matchLength - distance * copies;
                        for (int i = 0; i < copies; ++i) {
                            this.copyFromWindow(start, distance, outBuf, this.outPos);
                            this.copyToWindow(this.windowPos, distance, outBuf, this.outPos);
                            this.outPos += distance;
                            this.windowPos = (this.windowPos + distance & 0x7FFF);
                        }
                        this.copyFromWindow(start, remainder, outBuf, this.outPos);
                        this.copyToWindow(this.windowPos, remainder, outBuf, this.outPos);
                        this.outPos += remainder;
                        this.windowPos = (this.windowPos + remainder & 0x7FFF);
                    }
                    else if (this.lastBlock) {
                        this.state = 2;
                    }
                    else {
                        this.state = 0;
                    }
                    if (this.bitBuf[1] < 15L) {
                        this.refillBits();
                    }
                }
            }
            // The trailer folds in this call's output first, so the CRC and length cover every
            // byte decoded.
            if (this.state == 2) {
                this.state = 3;
                this.totalOut = (this.totalOut + this.outPos - this.outMark & 0xFFFFFFFFL);
                if (this.checkCrc) {
                    this.crc = DeflateUtil.crc32(this.crcTable, this.crc, outBuf, this.outMark, this.outPos - this.outMark);
                }
                // After the bits up to the next byte boundary are dropped, the trailer gives a
                // little-endian CRC-32 and then the length modulo 2^32.
                this.readBits(this.bitBuf[1] & 0x7L);
                final int storedCrc = this.readBits(8L) | this.readBits(8L) << 8 | this.readBits(8L) << 16 | this.readBits(8L) << 24;
                final int storedSize = (this.readBits(8L) | this.readBits(8L) << 8 | this.readBits(8L) << 16 | this.readBits(8L) << 24);
                // The length is compared as unsigned 32-bit; with checkCrc the CRC must also
                // match, and any mismatch throws "2".
                final boolean sizeOk = (storedSize & 0xFFFFFFFFL) == this.totalOut;
                this.verified = sizeOk;
                if (this.checkCrc) {
                    this.verified = (sizeOk & this.crc == storedCrc);
                }
                if (!this.verified) {
                    throw new IOException("2");
                }
            }
        }
        // While the stream is not finished, this call's new output is added to the running length
        // and CRC; at the end this was already done during the trailer step.
        if (this.state != 3) {
            this.totalOut = (this.totalOut + this.outPos - this.outMark & 0xFFFFFFFFL);
            if (this.checkCrc) {
                this.crc = DeflateUtil.crc32(this.crcTable, this.crc, outBuf, this.outMark, this.outPos - this.outMark);
            }
        }
    }

    /**
     * Returns the next count bits, oldest bit lowest, and drops them from bitBuf; it refills only
     * when fewer are held. A count of 0 returns 0 without touching the buffer.
     */
    private int readBits(final long count) throws IOException {
        if (count == 0L) {
            return 0;
        }
        if (this.bitBuf[1] < count) {
            this.refillBits();
        }
        final int value = (int)(this.bitBuf[0] & (1 << (int)count) - 1);
        this.bitBuf[0] >>>= (int)count;
        this.bitBuf[1] -= count;
        return value;
    }

    /**
     * Adds whole bytes above the bits already held, keeping the total under 64. For example, with
     * 0 bits held it reads up to 7 bytes (56 bits), and with 14 bits it reads up to 6 (62 bits).
     * A source that hands out fewer bytes is read again until 15 bits, the longest code, are held.
     */
    private void refillBits() throws IOException {
        while (!this.eof && this.bitBuf[1] < 15L) {
            // 8 - held/8 - 1 whole bytes, which keeps the total below 64 bits.
            final int want = (int)(8L - this.bitBuf[1] / 8L - 1L);
            int read;
            if ((read = this.source.read(this.tmp, 0, want)) == -1) {
                // On end of input the returned -1 adds no bytes, and the loop then ends because
                // eof is set.
                this.eof = true;
            }
            for (int i = 0; i < read; ++i) {
                // Clears the target 8-bit slot before the new byte is ORed in.
                this.bitBuf[0] &= ~(255L << (int)this.bitBuf[1]);
                // Java bytes are signed, so negative values get 256 added to reach 0-255;
                // otherwise sign bits would spread into the higher positions.
                if (this.tmp[i] < 0) {
                    this.bitBuf[0] |= (long)(this.tmp[i] + 256) << (int)this.bitBuf[1];
                }
                else {
                    this.bitBuf[0] |= (long)this.tmp[i] << (int)this.bitBuf[1];
                }
                this.bitBuf[1] += 8L;
            }
        }
    }

    public final int available() throws IOException {
        // Decodes more while fewer than outBuf.length - 300 (1024) unread bytes are held, then
        // reports what is buffered.
        if (this.outPos - this.readPos < this.outBuf.length - 300) {
            this.decodeBlocks();
        }
        return this.outPos - this.readPos;
    }

    public final long skip(long n) throws IOException {
        long skipped = 0L;
        // Skipping decodes through a scratch buffer of bufSize bytes; it stops early at end of
        // data or once the trailer has been checked.
        final byte[] buffer = new byte[this.bufSize];
        while (skipped < n && this.state != 3) {
            final int read = this.read(buffer, 0, (n - skipped < buffer.length) ? (int)(n - skipped) : buffer.length);
            if (read == -1) {
                break;
            }
            skipped += read;
        }
        return skipped;
    }

    public final int read() throws IOException {
        if (this.outPos - this.readPos == 0) {
            this.decodeBlocks();
        }
        // Returns -1 only when nothing is buffered and the source has reported end of input.
        if (this.outPos - this.readPos == 0 && this.eof) {
            return -1;
        }
        // Adding 256 and masking with 0xFF turns the signed byte into 0-255.
        return this.outBuf[this.readPos++] + 256 & 0xFF;
    }

    public final int read(final byte[] buffer) throws IOException {
        return this.read(buffer, 0, buffer.length);
    }

    public final int read(final byte[] buffer, final int offset, final int length) throws IOException {
        if (this.outPos - this.readPos < this.outBuf.length - 300) {
            this.decodeBlocks();
        }
        // available may decode further before the copy size is chosen, which is the smaller of
        // length and the buffered count.
        final int available = this.available();
        final int count = (length > available) ? available : length;
        System.arraycopy(this.outBuf, this.readPos, buffer, offset, count);
        this.readPos += count;
        // Returns -1 whenever nothing is copied.
        return (count != 0) ? count : -1;
    }
}
