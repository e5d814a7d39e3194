package edu.rendanor.solvenor.gui;

/**
 * Runs construct() on a thread of its own; interrupt() stops it.
 */
public abstract class SwingWorker {
	/**
	 * The result of construct() is dropped. interrupt() only sets the thread's interrupt flag,
	 * which construct() must check.
	 */
	private Thread thread;

	/** The work, off the event thread. */
	public abstract Object construct();

	public synchronized void start() {
		thread = new Thread(new Runnable() {
			public void run() {
				construct();
			}
		});
		thread.start();
	}

	public synchronized void interrupt() {
		if (thread != null)
			thread.interrupt();
	}
}
