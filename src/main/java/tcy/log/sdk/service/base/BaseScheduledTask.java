/*
 * Base for periodic tasks that tracks the period in use and changes it through a one-off job on
 * the thread manager, recording the new period only when rescheduling succeeds.
 */
package tcy.log.sdk.service.base;

import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;
import com.uc108.mobile.ctstatistics.tools.ThreadUtils;

import java.util.HashMap;

import tcy.log.sdk.dao.PolicyDao;

public abstract class BaseScheduledTask extends TaskBase{

    /**
     * Loaded once at class initialization and shared by every subclass.
     */
    protected static HashMap<String, Long> configs = PolicyDao.get();
    private long current_scheduled_time = 0;
    private boolean isResetting = false;
    public abstract long getNormalScheduledTime();

    protected void initCurrentScheduledTime(long time){
        // Zero means unset, so only the first call takes effect.
        if(current_scheduled_time == 0){
            current_scheduled_time = time;
        }
    }
    protected void resetTaskScheduledTime(final long scheduled_time){
        // Skips when a reset is already pending or the period is unchanged.
        if(!isResetting && current_scheduled_time != scheduled_time){
            isResetting = true;
            ThreadManager.getInstance().addTask(new TaskBase() {
                @Override
                public void run() {
                    if(ThreadUtils.resetScheduledTask(BaseScheduledTask.this, scheduled_time, scheduled_time)){
                        current_scheduled_time = scheduled_time;
                    }
                    // Cleared even after a failed reset, so a later call can retry.
                    isResetting = false;
                }
            });
        }
    }
}
