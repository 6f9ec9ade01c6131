package com.mirovik.billing.queue;

import java.io.IOException;
import java.util.List;

public interface PersistQueueManager {

    void init() throws IOException;

    /**
     * close all queue
     */
    void close();

    /**
     * close by name
     *
     * @param queueName
     */
    void close(final String queueName);

    List<String> getQueueNames();

    /**
     * Obtaining a queue by name can fail with an IOException, which callers must handle.
     */
    PersistQueue getQueue(final String queueName) throws IOException;
}
