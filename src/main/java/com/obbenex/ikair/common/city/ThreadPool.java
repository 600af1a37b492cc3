/*
 * Shares one fixed-size executor across the process through a lazily created singleton.
 * getInstance must run before addTask, since only getInstance creates the executor. On 4 cores the
 * pool has 8 threads.
 */
package com.obbenex.ikair.common.city;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {

    private static ExecutorService service;

    private static ThreadPool s = null;

    /**
     * Synchronized on the class, so concurrent first calls create only one pool.
     */
    public synchronized static ThreadPool getInstance() {
        if (s == null) {
            s = new ThreadPool();
            int num = Runtime.getRuntime().availableProcessors();
            service = Executors.newFixedThreadPool(num * 2);
        }
        return s;
    }

    public void addTask(Runnable run) {
        service.execute(run);
    }
}
