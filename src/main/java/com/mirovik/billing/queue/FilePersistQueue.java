/*
 * Stores each queued payload as a file named by a sequential index and keeps the indices awaiting
 * consumption in an in-memory priority queue, which hands out the smallest first. Consumers take
 * an index with get, read its file with getBytes or getString, then commit to delete the file or
 * rollback to requeue the index. init must run first to rebuild the waiting set and next index
 * from the files already present.
 */
package com.mirovik.billing.queue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

public class FilePersistQueue implements PersistQueue {

    private final File dir;
    private final PriorityBlockingQueue<Long> waiting = new PriorityBlockingQueue<>();
    private long nextIdx;

    public FilePersistQueue(File dir) {
        this.dir = dir;
    }

    public void init() throws IOException {
        Files.createDirectories(dir.toPath());
        for (String name : dir.list()) {
            long idx = Long.parseLong(name);
            waiting.add(idx);
            // Files 3 and 7 on disk leave nextIdx at 8, so new writes never reuse an index.
            nextIdx = Math.max(nextIdx, idx + 1);
        }
    }

    public void close() {
        // Only forgets pending indices; the files stay on disk, so a later init restores them.
        waiting.clear();
    }

    public void purge() throws IOException {
        for (File file : dir.listFiles()) {
            file.delete();
        }
        close();
    }

    public void put(String data) throws IOException {
        putAndReturnIdx(data);
    }

    public void put(byte[] data) throws IOException {
        putAndReturnIdx(data);
    }

    public long get() throws InterruptedException {
        // Blocks until an index is available; its file remains until commit.
        return waiting.take();
    }

    public long get(long timeout) throws InterruptedException {
        Long idx = waiting.poll(timeout, TimeUnit.MILLISECONDS);
        // -1 signals the timeout elapsed with nothing queued.
        return idx == null ? -1 : idx;
    }

    public String getString(long idx) throws IOException {
        return new String(getBytes(idx), "UTF-8");
    }

    public byte[] getBytes(long idx) throws IOException {
        return Files.readAllBytes(new File(dir, "" + idx).toPath());
    }

    public void commit(long idx) {
        new File(dir, "" + idx).delete();
    }

    public void rollback(long idx) {
        waiting.add(idx);
    }

    public boolean empty() {
        return waiting.isEmpty();
    }

    public long putAndReturnIdx(String data) throws IOException {
        return putAndReturnIdx(data.getBytes("UTF-8"));
    }

    /**
     * Synchronized so concurrent writers never draw the same index; the file is written before the
     * index is queued, so a consumer never sees an index without its file.
     */
    public synchronized long putAndReturnIdx(byte[] data) throws IOException {
        long idx = nextIdx++;
        Files.write(new File(dir, "" + idx).toPath(), data);
        waiting.add(idx);
        return idx;
    }

    public int size() {
        return waiting.size();
    }

    public int cacheSize() {
        // Counts files whose index is not waiting, such as ones taken but not yet committed.
        return dir.list().length - waiting.size();
    }
}
