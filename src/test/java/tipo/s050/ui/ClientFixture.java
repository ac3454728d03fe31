package tipo.s050.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.stream.Stream;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import tipo.s050.common.util.ConstantLoader;

/**
 * The client as the tests run it: a copy of the install root (001_tipo/client) in a temporary
 * folder, its settings loaded with every folder key made absolute there, the main window, and a
 * watcher (while a test runs) that answers the dialogs the jobs open (message boxes: OK/yes; file choosers: the files
 * queued with {@link #choose}) and keeps their texts.
 */
class ClientFixture {
    static File root;
    private static Properties settings;
    static final List<String> messages = Collections.synchronizedList(new ArrayList<>());
    static volatile File[] chosen;
    /** A test's own answer to a message box, given its text (null: OK/yes); it may act first. */
    static volatile Function<Object, Object> reply;
    MainFrame frame;
    private Thread watcher;
    private volatile boolean watching;

    /** Once a JVM: DesBox keeps the temporary folder it finds at class load. */
    static synchronized void settings() throws Exception {
        if (root != null) {
            return;
        }
        Path src = new File("001_tipo/client").toPath();
        Path dst = Files.createTempDirectory("s050client");
        try (Stream<Path> all = Files.walk(src)) {
            for (Path p : (Iterable<Path>) all::iterator) {
                Path t = dst.resolve(src.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(t);
                } else {
                    Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        root = dst.toFile();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> { clean(root); root.delete(); }));
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(new File(root, ConstantLoader.AP_CLIENT))) {
            p.load(in);
        }
        for (String k : p.stringPropertyNames()) {
            if (k.startsWith("tipo.s050.constant.system.")) {
                p.setProperty(k, new File(root, p.getProperty(k)).getCanonicalPath());
            }
        }
        settings = p;
    }

    /** A fresh copy of the settings, as the client has them after ConstantLoader.init. */
    private static void load() throws Exception {
        Field f = ConstantLoader.class.getDeclaredField("appResrcPro");
        f.setAccessible(true);
        f.set(null, settings.clone());
    }

    static File folder(String key) {
        File f = new File(ConstantLoader.getProperty("tipo.s050.constant.system." + key));
        f.mkdirs();
        return f;
    }

    /** Empty run-time folders and a new main window. */
    void start() throws Exception {
        settings();
        load();
        for (String k : new String[] {"SignatureFolder", "SendFolder", "SendingFolder", "BackupFolder",
                "DeleteFolder", "LogFolder", "MailFolder", "MailZIPFolder", "TempFolder", "ImportFolder",
                "ExportFolder", "SendImportFolder"}) {
            clean(folder(k));
        }
        messages.clear();
        chosen = null;
        reply = null;
        watching = true;
        watcher = new Thread(this::watch, "dialog watcher");
        watcher.setDaemon(true);
        watcher.start();
        edt(() -> frame = new MainFrame());
    }

    void stop() throws Exception {
        edt(() -> frame.dispose());
        watching = false;
        watcher.join(5000);
        // ConstantLoader.updateProperty writes the settings file in the working directory
        new File(ConstantLoader.AP_CLIENT).delete();
    }

    static void clean(File dir) {
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            clean(files[i]);
            files[i].delete();
        }
    }

    static void choose(File... files) {
        chosen = files;
    }

    static void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** Runs a job on the event thread and waits until its worker gives the window back. */
    void job(Runnable r) throws Exception {
        edt(r);
        await(() -> frame.isEnabled(), "the job ends");
        edt(() -> { });
    }

    static void await(BooleanSupplier done, String what) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting: " + what + "; dialogs: " + messages);
            }
            Thread.sleep(20);
        }
    }

    static boolean shown(String text) {
        synchronized (messages) {
            for (String m : messages) {
                if (m.contains(text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void watch() {
        while (watching) {
            try {
                for (Window w : Window.getWindows()) {
                    if (w.isShowing()) {
                        answer(w);
                    }
                }
                Thread.sleep(20);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void answer(Window w) throws Exception {
        if (w instanceof FileDialog) {
            final FileDialog fd = (FileDialog) w;
            final File[] f = chosen;
            SwingUtilities.invokeLater(() -> {
                if (f != null) {
                    fd.setDirectory(f[0].getParent() + File.separator);
                    fd.setFile(f[0].getName());
                }
                fd.setVisible(false);
            });
            Thread.sleep(200);
            return;
        }
        if (!(w instanceof JDialog) || !modalLoopsEntered()) {
            return;
        }
        final JOptionPane pane = find(w, JOptionPane.class);
        if (pane != null) {
            messages.add(String.valueOf(pane.getMessage()));
            final Function<Object, Object> r = reply;
            final Object answer = r == null ? null : r.apply(pane.getMessage());
            SwingUtilities.invokeAndWait(() -> {
                pane.setValue(answer != null ? answer
                        : pane.getOptions() == null ? Integer.valueOf(JOptionPane.YES_OPTION) : pane.getOptions()[0]);
                w.dispose();
            });
            return;
        }
        if (w.getClass().getName().equals("sun.print.ServiceDialog")) {
            // the print dialog: its Print button
            final javax.swing.AbstractButton print = button(w, "Print");
            SwingUtilities.invokeAndWait(() -> print.doClick());
            return;
        }
        final JFileChooser fc = find(w, JFileChooser.class);
        if (fc != null) {
            final File[] f = chosen;
            SwingUtilities.invokeAndWait(() -> {
                if (f == null) {
                    fc.cancelSelection();
                    return;
                }
                if (fc.isMultiSelectionEnabled()) {
                    fc.setSelectedFiles(f);
                }
                fc.setSelectedFile(f[0]);
                fc.approveSelection();
            });
        }
    }

    /**
     * False while a thread other than the event thread is in Dialog.show but not yet in its modal
     * loop (the client shows dialogs from its workers): closing the dialog then would leave that
     * thread waiting for good, so a dialog is answered or acted on only once this holds.
     */
    static boolean modalLoopsEntered() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            boolean inShow = false;
            boolean inLoop = false;
            for (StackTraceElement f : t.getValue()) {
                inShow |= f.getClassName().equals("java.awt.Dialog") && f.getMethodName().equals("show");
                inLoop |= f.getClassName().equals("java.awt.WaitDispatchSupport") && f.getMethodName().equals("enter");
            }
            if (inShow && !inLoop && !t.getKey().getName().startsWith("AWT-EventQueue")) {
                return false;
            }
        }
        return true;
    }

    static javax.swing.AbstractButton button(Component c, String text) {
        if (c instanceof javax.swing.JButton && text.equals(((javax.swing.JButton) c).getText())) {
            return (javax.swing.AbstractButton) c;
        }
        if (c instanceof Container) {
            for (Component k : ((Container) c).getComponents()) {
                javax.swing.AbstractButton b = button(k, text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    static <T> T find(Component c, Class<T> type) {
        if (type.isInstance(c)) {
            return type.cast(c);
        }
        if (c instanceof Container) {
            for (Component k : ((Container) c).getComponents()) {
                T t = find(k, type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
