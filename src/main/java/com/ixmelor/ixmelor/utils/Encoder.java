package com.ixmelor.ixmelor.utils;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Defines functionality of an encoder.
 */
public interface Encoder {

    /**
     * Encode the specified range of bytes found in the given input byte array.
     *
     * @param in
     *            byte array to read from.
     * @param inPos
     *            Initial offset into <code>in</code>
     * @param inAvail
     *            Amount of bytes available from <code>in</code> for encoding.
     * @param out
     *            the output stream to write to
     * @return the number of bytes successfully encoded
     * @throws IOException
     *             if there is a failure writing encoded data to the output
     *             stream
     */
    int encode(byte[] in, final int inPos, final int inAvail, OutputStream out) throws IOException;

    /**
     * Decode the given string and write the result to the output stream.
     *
     * @param fileName
     *            input to decode.
     * @param out
     *            output stream to write to
     *
     * @throws IOException
     *             if there is a failure writing decoded data to the output
     *             stream
     */
    int decode(String fileName, OutputStream out) throws IOException;

    /**
     * Decode the specified range of bytes found in the given input byte array.
     */
    int decode(byte[] in, int i, int i1, OutputStream out) throws IOException;
}
