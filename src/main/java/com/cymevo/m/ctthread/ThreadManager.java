/*
 * Eagerly builds one shared instance that owns four thread pools and a main-looper Handler: a
 * 10-thread pool for general tasks, a single-thread pool that runs its tasks one at a time in
 * submission order, a 2-thread scheduler for delayed and repeating tasks, and a 5-thread pool for
 * downloads. Each public add method recreates its pool if it was shut down, and it catches and
 * prints any submission exception instead of throwing. Repeating tasks are recorded in a map keyed
 * by the task object, with their period and future, so removeScheduledTask and resetScheduledTask
 * can find and cancel them later.
 */
package com.cymevo.m.ctthread;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadManager{
    
	private static ThreadManager instance = new ThreadManager();
	
	private ThreadPoolExecutor singleThreadPoolExecutor;
	private ThreadPoolExecutor fixedThreadPoolExecutor;
	private ScheduledThreadPoolExecutor scheduledThreadPoolExecutor;
	private ThreadPoolExecutor downloadThreadPoolExecutor;
	
	/**
	 * Only periodic tasks are recorded here; one-shot delayed tasks are not, so
	 * removeScheduledTask returns false for them.
	 */
	private ConcurrentHashMap<Runnable, SheduledDetail> sheduledRunnableMap;
	private Handler handler;//服务器收到数据后回调用，用于在ui线程中更新ui
    
	private static final int MAX_SCHEDULED_THREAD_COUNT = 2;
	private static final int MAX_THREAD_COUNT = 10;
    private static final int MAX_DOWNLOAD_THREAD_COUNT = 5;
    
	/**
	 * Handler binds to the main looper explicitly, so the instance can be created from any thread.
	 */
	private ThreadManager(){
		sheduledRunnableMap = new ConcurrentHashMap<Runnable, SheduledDetail>();
		
		createFixedThreadPool();
		createSingleThreadPool();
		createScheduledThreadPool();
        createDownloadThreadPool();
		handler = new Handler(Looper.getMainLooper());
	}
	
	public static ThreadManager getInstance(){
		return instance;
	}
	
	public int getThreadActiveCount() {
	    return fixedThreadPoolExecutor == null ? 0 : fixedThreadPoolExecutor.getActiveCount();
    }
    
    public boolean isFixedPoolThreadAllActivated() {
	    // True only when all 10 fixed-pool threads are busy, for example with 10 running tasks;
	    // further tasks then wait in the unbounded queue.
	    return MAX_THREAD_COUNT == getThreadActiveCount();
    }
    
    public void addDownloadTask(TaskBase task) {
	    try {
	        if (downloadThreadPoolExecutor.isShutdown()) {
	            createDownloadThreadPool();
            }
	        downloadThreadPoolExecutor.execute(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	public void addTask(TaskBase task){
		try {
			// Checked before each submit because execute on a shut-down pool is rejected; a fresh
			// pool replaces it instead.
			if (fixedThreadPoolExecutor.isShutdown()) {
				createFixedThreadPool();
			}
			fixedThreadPoolExecutor.execute(task);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void addTaskToSingleThreadExecutor(TaskBase task){
		try {
			if(singleThreadPoolExecutor.isShutdown()){
				createSingleThreadPool();
			}
			singleThreadPoolExecutor.execute(task);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 添加定时任务，重复执行
	 * @param task
	 * @param delayInMillis 延迟多少毫秒后开始执行任务
     * @param periodInMillis
	 */
	public void addScheduledTask(TaskBase task, long delayInMillis, long periodInMillis){
		try {
			if(scheduledThreadPoolExecutor.isShutdown()){
				createScheduledThreadPool();
			}
			
			SheduledDetail sheduledDetail = new SheduledDetail();
			sheduledDetail.period = periodInMillis;
			
			addScheduledTask(task, delayInMillis, sheduledDetail);
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void addScheduledTask(TaskBase task, long delayInMillis, SheduledDetail sheduledDetail){
		// At a fixed rate, a run that takes longer than the period delays the next one instead of
		// overlapping it. A period of zero or less makes this throw, and the public callers catch
		// that, leaving the task unscheduled and unrecorded.
		ScheduledFuture scheduledFuture = scheduledThreadPoolExecutor.scheduleAtFixedRate(task, delayInMillis, sheduledDetail.period, TimeUnit.MILLISECONDS);
		
		sheduledDetail.scheduledFuture = scheduledFuture;
		sheduledRunnableMap.put(task, sheduledDetail);
	}
	
	/**
	 * Returns true when the pool is shut down, since nothing will run. Cancelling the future stops
	 * the task even while it is running; false means it could not be cancelled, and the map entry
	 * is then kept.
	 */
	public boolean removeScheduledTask(TaskBase task){
		try {
			if(scheduledThreadPoolExecutor.isShutdown()){
				return true;
			}
			
			if (!sheduledRunnableMap.containsKey(task)){
				return false;
			}
			
			// cancel(false) lets a run already in progress finish and stops later runs; it fails
			// if the future is already done or cancelled, and the entry then stays in the map.
			if(sheduledRunnableMap.get(task).scheduledFuture.cancel(false)){
				sheduledRunnableMap.remove(task);
				return true;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public void addScheduledTask(TaskBase task, long delayInMillis){
		try {
			if(scheduledThreadPoolExecutor.isShutdown()){
				createScheduledThreadPool();
			}
			
			// One-shot: the task runs once after the delay and is not added to the map.
			scheduledThreadPoolExecutor.schedule(task, delayInMillis, TimeUnit.MILLISECONDS);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/*
	 * 重新设定延迟、间隔
	 */
	public boolean resetScheduledTask(TaskBase task, long initialDelay, long periodInMillis){
		boolean res = false;
		
		try {
			if(scheduledThreadPoolExecutor.isShutdown()){
				createScheduledThreadPool();
			}
			
			// An untracked task is scheduled as a new periodic task, so a reset also works as an
			// add.
			if(sheduledRunnableMap.containsKey(task)){
				SheduledDetail sheduledDetail = sheduledRunnableMap.get(task);
				
				// Reschedules only if the old future could be cancelled; otherwise it returns false
				// and leaves the old schedule as it was.
				if(sheduledDetail.scheduledFuture.cancel(false)){
					
					// The same SheduledDetail is updated and put again, so the map entry now holds
					// the new future and period; if rescheduling throws here, res stays false and
					// the entry keeps the cancelled future.
					sheduledDetail.period = periodInMillis;
					addScheduledTask(task, initialDelay, sheduledDetail);
					res = true;
				}
			}else{
				addScheduledTask(task, initialDelay, periodInMillis);
				res = true;
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return res;
	}
	

	public Handler getMainThreadHandler(){
		return handler;
	}
	
	private void createFixedThreadPool(){
		fixedThreadPoolExecutor = new ThreadPoolExecutor(MAX_THREAD_COUNT, MAX_THREAD_COUNT, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
	}
    
    private void createDownloadThreadPool(){
        downloadThreadPoolExecutor = new ThreadPoolExecutor(MAX_DOWNLOAD_THREAD_COUNT, MAX_DOWNLOAD_THREAD_COUNT, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    }
	
	private void createSingleThreadPool(){
		singleThreadPoolExecutor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
	}
	
	private void createScheduledThreadPool(){
		scheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(MAX_SCHEDULED_THREAD_COUNT);
		// KITKAT_WATCH is API 20, so cancelled tasks leave the work queue at once only on API 21
		// and above; on older versions they stay queued until their scheduled time.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH){
			scheduledThreadPoolExecutor.setRemoveOnCancelPolicy(true);
		}
	}
}
