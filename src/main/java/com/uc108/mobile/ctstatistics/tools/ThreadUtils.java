/*
 * Static shortcuts that forward to the shared ThreadManager for single-thread task submission and
 * for resetting or removing scheduled tasks.
 */
package com.uc108.mobile.ctstatistics.tools;

import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;

public class ThreadUtils  {

    /**
     * 重设task时间
     * @param task
     * @param delay
     * @param period
     * @return
     */
    public static boolean resetScheduledTask(TaskBase task, long delay, long period) {
        // Returns whatever ThreadManager reports for the reset.
        return ThreadManager.getInstance().resetScheduledTask(task, delay, period);
    }

    /**
     * 删除定时Task
     * @param task
     */
    public static void removeScheduledTask(TaskBase task) {
        ThreadManager.getInstance().removeScheduledTask(task);
    }

    public static void addTask(TaskBase task){
        // Runs on the same single-thread executor used by the time services.
        ThreadManager.getInstance().addTaskToSingleThreadExecutor(task);
    }




}
