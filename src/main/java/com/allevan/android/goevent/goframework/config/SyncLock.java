/*
 * One process-wide reentrant lock, shared through a lazily made singleton, that sync code takes
 * with lock and releases with unlock.
 */
package com.allevan.android.goevent.goframework.config;

import android.content.Context;

import java.util.concurrent.locks.ReentrantLock;

/**
 * The lock held while a synchronisation of the favorites is written.
 */
public final class SyncLock {

	private static SyncLock instance;

	private final ReentrantLock lock = new ReentrantLock();

	private SyncLock() {
	}

	public static synchronized SyncLock getInstance(Context context) {
		if (instance == null) {
			instance = new SyncLock();
		}
		return instance;
	}

	/**
	 * The lock is reentrant: a thread that locks twice must unlock twice before another thread can
	 * proceed.
	 */
	public void lock() {
		lock.lock();
	}

	public void unlock() {
		lock.unlock();
	}

	/**
	 * The synchronisations running or waiting for the lock.
	 */
	public long getPendingSyncCount() {
		// One holder and two waiting threads give 2 + 1 = 3.
		return lock.getQueueLength() + (lock.isLocked() ? 1 : 0);
	}
}
