/*
 * Exercises the process-wide ThreadManager singleton. Tasks handed to its general, download,
 * scheduled and single-thread pools all run, the single-thread executor keeps submission order,
 * and the main-thread handler delivers on the main looper. Two more tests drive a repeating task
 * with wall-clock sleeps. They check that removing it from inside its own run stops it, and that
 * resetting its period makes it run far more often.
 */
package com.cymevo.m.ctthread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ThreadManagerTest {

    /**
     * The instance is shared by every test in the process rather than created per test, so the
     * repeating tasks scheduled below are removed before their tests end.
     */
    private final ThreadManager threadManager = ThreadManager.getInstance();

    @Test
    public void tasksRunOnTheirPoolsAndTheMainThreadHandler() throws Exception {
        // Four is one count per pool that countDown is handed to; the five ordering tasks never
        // count down.
        final CountDownLatch done = new CountDownLatch(4);
        final List<Integer> queue = Collections.synchronizedList(new ArrayList<Integer>());
        for (int i = 0; i < 5; i++) {
            final int n = i;
            threadManager.addTaskToSingleThreadExecutor(new TaskBase() {
                @Override
                public void run() {
                    queue.add(n);
                }
            });
        }
        TaskBase countDown = new TaskBase() {
            @Override
            public void run() {
                done.countDown();
            }
        };
        threadManager.addTask(countDown);
        threadManager.addDownloadTask(countDown);
        threadManager.addScheduledTask(countDown, 50);
        // Queued behind the five adders on the same single thread, so by the time the latch
        // reaches zero all five have been added, and the order check needs no further wait.
        threadManager.addTaskToSingleThreadExecutor(countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList(0, 1, 2, 3, 4), queue);

        final boolean[] onMain = new boolean[1];
        threadManager.getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                onMain[0] = Looper.myLooper() == Looper.getMainLooper();
            }
        });
        // Robolectric's main looper is paused, so the posted Runnable only runs when idle drains
        // it; without this onMain stays false.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(onMain[0]);
    }

    @Test
    public void aRepeatingTaskStopsWhenRemovedWhileItRuns() throws Exception {
        final AtomicInteger runs = new AtomicInteger();
        final boolean[] removed = new boolean[1];
        threadManager.addScheduledTask(new TaskBase() {
            @Override
            public void run() {
                if (runs.incrementAndGet() == 3) {
                    // Here this is the same object that was registered, so removal can find it; at
                    // a 20 ms period the 400 ms sleep would allow about 20 runs if removal did not
                    // stop it.
                    removed[0] = threadManager.removeScheduledTask(this);
                }
            }
        }, 0, 20);
        Thread.sleep(400);
        assertEquals(3, runs.get());
        assertTrue(removed[0]);
    }

    @Test
    public void resetChangesThePeriodOfARepeatingTask() throws Exception {
        final AtomicInteger runs = new AtomicInteger();
        TaskBase task = new TaskBase() {
            @Override
            public void run() {
                runs.incrementAndGet();
            }
        };
        threadManager.addScheduledTask(task, 0, 10000);
        Thread.sleep(100);
        // With no initial delay and a 10 second period, only the first run fits in 100 ms.
        assertEquals(1, runs.get());
        assertTrue(threadManager.resetScheduledTask(task, 0, 20));
        Thread.sleep(300);
        assertTrue(threadManager.removeScheduledTask(task));
        int count = runs.get();
        // At 20 ms, 300 ms allows about 15 runs; requiring more than 5 tolerates slow threads yet
        // rules out the old 10 second period.
        assertTrue("ran " + count, count > 5);
        Thread.sleep(100);
        // The count must not move after removal, over another 100 ms.
        assertEquals(count, runs.get());
    }
}
