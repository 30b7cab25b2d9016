/*
 * Stand-in for Fresco 0.8.1's com.facebook.imagepipeline.memory.NativeMemoryChunk, the device's
 * native memory (library memchunk, built for Android only) that holds every image Fresco fetches or
 * decodes; its class can't load on the JVM. This one keeps the bytes in a Java array, with the
 * members Fresco's NativeMemoryChunkPool, NativePooledByteBuffer and its output stream call.
 */
package com.facebook.imagepipeline.memory;

import java.io.Closeable;

public class NativeMemoryChunk implements Closeable {

    private final byte[] bytes;
    private boolean closed;

    public NativeMemoryChunk(int size) {
        bytes = new byte[size];
    }

    /**
     * Only sets the flag. Fresco's chunk throws on read, write or copy once closed, but this one
     * keeps serving its bytes.
     */
    public synchronized void close() {
        closed = true;
    }

    public synchronized boolean isClosed() {
        return closed;
    }

    public int getSize() {
        return bytes.length;
    }

    /** Copies up to count bytes from array into this chunk at offset; returns how many. */
    public synchronized int write(int offset, byte[] array, int arrayOffset, int count) {
        int n = Math.min(Math.max(0, bytes.length - offset), count);
        System.arraycopy(array, arrayOffset, bytes, offset, n);
        return n;
    }

    /** Copies up to count bytes from this chunk at offset into array; returns how many. */
    public synchronized int read(int offset, byte[] array, int arrayOffset, int count) {
        int n = Math.min(Math.max(0, bytes.length - offset), count);
        System.arraycopy(bytes, offset, array, arrayOffset, n);
        return n;
    }

    public synchronized byte read(int offset) {
        return bytes[offset];
    }

    public synchronized void copy(int offset, NativeMemoryChunk other, int otherOffset, int count) {
        System.arraycopy(bytes, offset, other.bytes, otherOffset, count);
    }
}
