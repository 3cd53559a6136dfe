package com.sonyericsson.kx.widget;

/**
 * Worker thread with the flags that its owner reads across threads: isAlive stays true until
 * the thread is closed, isRunning is true while a pass is in progress.
 */
public class KxBaseThread extends Thread {
	public volatile boolean isAlive = true;
	public volatile boolean isRunning = false;
}
