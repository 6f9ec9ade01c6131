/*
 * Declares a queue that accepts string or byte entries, hands back long indexes from get and
 * putAndReturnIdx, and reads, commits or rolls back entries by such an index.
 */
package com.mirovik.billing.queue;

import java.io.IOException;

public interface PersistQueue {

    void init() throws IOException;

    void close();


    void purge() throws IOException;

    void put(final String data) throws IOException;

    void put(final byte[] data) throws IOException;

    long get() throws IOException, InterruptedException;

    long get(long timeout) throws IOException, InterruptedException;

    String getString(long idx) throws IOException;

    byte[] getBytes(long idx) throws IOException;

    /**
     * Takes the same long index type that get and putAndReturnIdx return.
     */
    void commit(long idx);

    void rollback(long idx);

    boolean empty();

    long putAndReturnIdx(String data) throws IOException;

    long putAndReturnIdx(byte[] data) throws IOException;

    int size();

    int cacheSize();
}
