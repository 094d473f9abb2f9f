package com.cymevo.m.ctthread;

/**
 * ThreadManager中执行的任务，子类实现run
 */
public abstract class TaskBase implements Runnable {
}
