package com.d2.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the platform's byte buffer reader with lines and marks.
 */
public class BufferPlus extends ByteArrayInputStream {

    public BufferPlus(byte[] buffer) {
        super(buffer);
    }

    public void mark() {
        mark(0);
    }

    /** The next line without its line end, or null at the end. */
    public String readLine() {
        if (available() == 0) {
            return null;
        }
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString();
    }
}
