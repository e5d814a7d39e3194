package edu.rendanor.solvenor.gui;

import javax.swing.SwingUtilities;

/**
 * Runs construct() on a thread of its own, then finished() on the event thread.
 */
public abstract class SwingWorker {
	private Object value;
	private Thread thread;

	/** The work, off the event thread; its result is kept for get(). */
	public abstract Object construct();

	/** Called on the event thread once construct() has returned. */
	public void finished() {
	}

	public void start() {
		thread = new Thread(new Runnable() {
			public void run() {
				try {
					value = construct();
				} finally {
					synchronized (SwingWorker.this) {
						thread = null;
					}
				}
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						finished();
					}
				});
			}
		});
		thread.start();
	}

	public synchronized void interrupt() {
		if (thread != null)
			thread.interrupt();
	}

	public Object get() {
		Thread t;
		synchronized (this) {
			t = thread;
		}
		try {
			if (t != null)
				t.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return value;
	}
}
