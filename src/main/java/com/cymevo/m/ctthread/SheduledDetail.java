package com.cymevo.m.ctthread;

import java.util.concurrent.ScheduledFuture;

/**
 * 定时任务的执行间隔及其Future
 */
class SheduledDetail {
	long period;
	ScheduledFuture scheduledFuture;
}
