/*
 * Singleton scheduler: addTask reports the task as requested on the caller's thread, then queues
 * it on a fixed pool of three daemon threads named "libtask", where AbsConductor.execute() drives
 * the rest of its callbacks.
 */
package com.lantalio.libtask;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 任务调度：任务加入队列后在后台线程池中执行。
 */
public class ChiefGuard {

    private static final ChiefGuard instance = new ChiefGuard();

    private final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "libtask");
            // Daemon threads do not keep the JVM alive, so the pool never holds up process exit.
            t.setDaemon(true);
            return t;
        }
    });

    private ChiefGuard() {
    }

    public static ChiefGuard getInstance() {
        return instance;
    }

    public void addTask(Context context, final AbsConductor conductor) {
        conductor.callback.onMsgRequest(conductor, false);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                conductor.execute();
            }
        });
    }
}
