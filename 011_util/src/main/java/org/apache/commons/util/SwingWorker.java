package org.apache.commons.util;

import javax.swing.SwingUtilities;

/**
 * <p>Runs construct() on a thread of its own, then finished() on the Swing event thread.</p>
 * <p>finished() runs even when construct() throws; get() then returns what was thrown.</p>
 */
public abstract class SwingWorker {

	private Object value;

	private Thread thread;

	/** Computes the result, off the event thread. */
	public abstract Object construct();

	/** Called on the event thread after construct() has returned or thrown. */
	public void finished() {
	}

	/**
	 * Waits for construct() to end.
	 * @return its result (or what it threw); null if the waiting thread is interrupted
	 */
	public Object get() {
		Thread t = thread;
		while (t != null && t.isAlive()) {
			try {
				t.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return null;
			}
		}
		return value;
	}

	/** Starts the worker thread. */
	public void start() {
		thread = new Thread(new Runnable() {
			public void run() {
				try {
					value = construct();
				} catch (Throwable t) {
					t.printStackTrace();
					value = t;
				} finally {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							finished();
						}
					});
				}
			}
		});
		thread.start();
	}

	/** Interrupts the worker thread. */
	public void interrupt() {
		Thread t = thread;
		if (t != null) {
			t.interrupt();
		}
	}
}
