package tipo.s050.monitor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

/**
 * MonitorStart's loop, cycle by cycle: its settings and log settings come from a folder of the
 * test's own, and its log entries reach an appender that holds the monitor at the end of each
 * cycle until the test lets it go on.
 */
public class MonitorStartTest {
	private static final String NEXT_CHECK = "\u4e0b\u6b21\u76e3\u6e2c\u6642\u9593"; // ends a cycle's entry
	private static final String STOPPED = "\u76e3\u63a7\u7cfb\u7d71\u670d\u52d9\u505c\u6b62";

	private final BlockingQueue<List<String>> cycles = new LinkedBlockingQueue<>();
	private final Semaphore goOn = new Semaphore(0);
	private final CountDownLatch stopped = new CountDownLatch(1);
	private List<String> entries = new ArrayList<>();

	private final AppenderSkeleton log = new AppenderSkeleton() {
		protected void append(LoggingEvent event) {
			String message = event.getRenderedMessage();
			if (!message.contains("|S050Log|"))
				return;
			entries.add(event.getLevel() + " " + message);
			if (message.contains(STOPPED))
				stopped.countDown();
			if (message.contains(NEXT_CHECK)) {
				cycles.add(entries);
				entries = new ArrayList<>();
				goOn.acquireUninterruptibly();
			}
		}

		public boolean requiresLayout() {
			return false;
		}

		public void close() {
		}
	};

	@Test
	public void aCycleWhereTheAgentAnswersOn80AfterAFailedOneDoesNotProbe443NorLogFatal() throws Exception {
		File dir = new File("target/monitor");
		dir.mkdirs();
		Files.writeString(new File(dir, "pi050LOG_Unix.properties").toPath(), "# the test adds its own appender\n");
		settings(dir, "start");
		String path = MonitorConstantLoader.path;
		MonitorConstantLoader.path = dir.getPath() + "/";
		Logger root = Logger.getRootLogger();
		Level level = root.getLevel();
		root.setLevel(Level.INFO);
		root.addAppender(log);
		HttpServer agent = null;
		try {
			MonitorStart.main(new String[] { dir.getPath() });
			// nothing answers on gazette.example (this machine, bin/hosts), neither on 80 nor on 443
			List<String> failed = next();
			assertTrue(failed.toString(), failed.stream().anyMatch(e -> e.startsWith("FATAL")));
			agent = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0); // answers the probe as the agent does
			agent.createContext("/S050/sendcaseserveragent", exchange -> {
				byte[] answer = "come back ok".getBytes("UTF-8");
				exchange.sendResponseHeaders(200, answer.length);
				exchange.getResponseBody().write(answer);
				exchange.close();
			});
			agent.start();
			goOn.release();
			List<String> answered = next();
			assertTrue(answered.toString(), answered.stream().anyMatch(e -> e.contains("by 80")));
			assertFalse(answered.toString(), answered.stream().anyMatch(e -> e.startsWith("FATAL")));
		} finally {
			settings(dir, "close");
			goOn.release();
			stopped.await(2, TimeUnit.MINUTES);
			if (agent != null)
				agent.stop(0);
			root.removeAppender(log);
			root.setLevel(level);
			MonitorConstantLoader.path = path;
			MonitorStart.isRunning = false;
		}
	}

	/** The entries of the next cycle to end; the monitor waits in its last one. */
	private List<String> next() throws InterruptedException {
		List<String> cycle = cycles.poll(2, TimeUnit.MINUTES);
		assertNotNull("the monitor ended no cycle", cycle);
		return cycle;
	}

	/** The monitor's settings; no wait between cycles, as the test holds it at their end. */
	private static void settings(File dir, String status) throws Exception {
		Files.writeString(new File(dir, "monitorStartResources.properties").toPath(), "monitorStatus=" + status + "\ncheckTime=0\n");
	}
}
