/*
 * Builds a window with a status label and three titled canvases, then polls the server on one
 * daemon thread with a two-second gap after each call ends. Each answer or error message goes to
 * the UI thread through asyncExec. There, show adds the values to each Series' bounded deque,
 * updates the titles and asks the canvases to repaint, and paint draws those deques. Series state
 * is written in show and read in paint, and both run on the UI thread. Disposing the shell stops
 * the poller.
 */
package app.eldanex.gui;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * File &gt; Server Status Charts: a window that runs serverStatus on one connection every two
 * seconds (on a background thread, until the window closes) and draws line charts of a few of its values.
 */
public class ServerStatusChartsDialog {

    /**
     * The gap between the end of one poll and the start of the next, as scheduleWithFixedDelay
     * measures it.
     */
    static final long PERIOD_MS = 2000;
    /**
     * Each series keeps at most this many values; at a two-second gap that is roughly two minutes
     * of history.
     */
    private static final int POINTS = 60;
    /**
     * Colours are picked by series index within a chart, wrapping with modulo; the largest chart
     * has four series, so each of its lines gets its own colour.
     */
    private static final int[] COLORS = {SWT.COLOR_BLUE, SWT.COLOR_RED, SWT.COLOR_DARK_GREEN, SWT.COLOR_MAGENTA};

    /** One line of a chart: a serverStatus value, or the per-second change of a counter. */
    private static final class Series {
        final String name, path;
        final boolean perSecond;
        /**
         * Drawn values, oldest first, trimmed to POINTS by add.
         */
        final Deque<Double> values = new ArrayDeque<>();
        /**
         * The previous raw reading and the time it was taken, used to turn a counter into a rate;
         * lastRaw is null until the first reading, so a per-second series shows nothing after the
         * first poll.
         */
        Double lastRaw;
        long lastTime;

        Series(String name, String path, boolean perSecond) {
            this.name = name;
            this.path = path;
            this.perSecond = perSecond;
        }
    }

    private final Shell shell;
    private final Label status;
    private final List<Label> titles = new ArrayList<>();
    private final List<Canvas> canvases = new ArrayList<>();
    /**
     * Three charts, each a list of series; index i matches chartTitles[i], titles.get(i) and
     * canvases.get(i), and each path is dotted into the serverStatus answer.
     */
    private final List<List<Series>> charts = List.of(
            List.of(new Series("current", "connections.current", false)),
            List.of(new Series("insert", "opcounters.insert", true), new Series("query", "opcounters.query", true),
                    new Series("update", "opcounters.update", true), new Series("delete", "opcounters.delete", true)),
            List.of(new Series("in", "network.bytesIn", true), new Series("out", "network.bytesOut", true)));
    private final String[] chartTitles = {"Connections", "Operations per second", "Network bytes per second"};
    /**
     * A daemon thread, so a poller still running does not keep the JVM alive.
     */
    private final ScheduledExecutorService poller = Executors.newSingleThreadScheduledExecutor(r -> {
        final Thread t = new Thread(r, "server status charts");
        t.setDaemon(true);
        return t;
    });

    /** A window over the parent; serverStatus runs the command on the server and returns its answer. */
    public ServerStatusChartsDialog(Shell parent, String title, Supplier<Document> serverStatus) {
        shell = new Shell(parent, SWT.SHELL_TRIM);
        shell.setText(title);
        shell.setLayout(new GridLayout(1, false));
        status = new Label(shell, SWT.WRAP);
        status.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        for (int i = 0; i < charts.size(); i++) {
            final Label label = new Label(shell, SWT.NONE);
            label.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
            final Canvas canvas = new Canvas(shell, SWT.BORDER | SWT.DOUBLE_BUFFERED);
            final GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
            data.heightHint = 120;
            canvas.setLayoutData(data);
            final List<Series> chart = charts.get(i);
            // The chart is captured per iteration, so each canvas paints only its own series.
            canvas.addPaintListener(e -> paint(e.gc, canvas.getClientArea(), chart));
            titles.add(label);
            canvases.add(canvas);
        }
        shell.setSize(640, 600);
        // Stops polling when the window closes; shutdownNow also tries to interrupt a call in
        // progress.
        shell.addDisposeListener(e -> poller.shutdownNow());
        final Display display = shell.getDisplay();
        // An initial delay of 0 makes the first poll run at once; only RuntimeException is caught,
        // and the outcome is copied into final locals so the lambda can use it.
        poller.scheduleWithFixedDelay(() -> {
            Document answer = null;
            String error = null;
            try {
                answer = serverStatus.get();
            } catch (RuntimeException e) {
                error = e.getMessage();
            }
            final Document result = answer;
            final String problem = error;
            // Widgets may only be touched on the UI thread, and the shell can be disposed between
            // the poll and this runnable running.
            display.asyncExec(() -> {
                if (!shell.isDisposed()) {
                    show(result, problem);
                }
            });
        }, 0, PERIOD_MS, TimeUnit.MILLISECONDS);
    }

    public Shell getShell() {
        return shell;
    }

    public void open() {
        shell.open();
    }

    /** Adds the answer's values to the charts, or shows the server's error. */
    private void show(Document answer, String error) {
        // On failure only the label changes; the charts keep their earlier values.
        if (answer == null) {
            status.setText("serverStatus failed: " + error);
            shell.layout();
            return;
        }
        final long now = System.currentTimeMillis();
        status.setText("serverStatus of " + answer.get("host") + " (version " + answer.get("version") + ", up "
                + answer.get("uptime") + " s) at " + answer.get("localTime"));
        for (int i = 0; i < charts.size(); i++) {
            final StringBuilder text = new StringBuilder(chartTitles[i]).append(':');
            final List<String> missing = new ArrayList<>();
            for (Series s : charts.get(i)) {
                // The dotted path is split into keys, so "opcounters.insert" becomes
                // ["opcounters", "insert"]; an absent or non-numeric value counts as missing.
                final Object value = answer.getEmbedded(List.of(s.path.split("\\.")), Object.class);
                if (!(value instanceof Number)) {
                    missing.add(s.name);
                    continue;
                }
                final double raw = ((Number) value).doubleValue();
                if (!s.perSecond) {
                    add(s, raw);
                } else if (s.lastRaw != null && now > s.lastTime) {
                    // For example, insert read as 1000 and then as 1300 two seconds (2000 ms)
                    // later gives 300 * 1000 / 2000 = 150 per second; a drop is clamped to 0, and
                    // now > lastTime keeps the division from being by zero.
                    add(s, Math.max(0, raw - s.lastRaw) * 1000 / (now - s.lastTime));
                }
                s.lastRaw = raw;
                s.lastTime = now;
                // Shows the newest value, or "-" while the series is still empty.
                text.append("  ").append(s.name).append(' ').append(s.values.isEmpty() ? "-" : String.format(s.perSecond ? "%.1f" : "%.0f", s.values.getLast()));
            }
            if (!missing.isEmpty()) {
                // The group name is the first series' path prefix, such as "opcounters"; in each
                // chart, all series share that prefix.
                text.append("  (").append(charts.get(i).get(0).path.split("\\.")[0]).append(' ').append(String.join(", ", missing)).append(": not in the server's answer)");
            }
            titles.get(i).setText(text.toString());
            canvases.get(i).redraw();
        }
        shell.layout();
    }

    private static void add(Series s, double value) {
        s.values.addLast(value);
        if (s.values.size() > POINTS) {
            s.values.removeFirst();
        }
    }

    /** Draws each series as a line, scaled to the largest value shown. */
    private void paint(GC gc, Rectangle area, List<Series> chart) {
        // Starting at 1 keeps an empty or all-zero chart from dividing by zero and scales values
        // below 1 against 1.
        double max = 1;
        for (Series s : chart) {
            for (double v : s.values) {
                max = Math.max(max, v);
            }
        }
        gc.drawString(String.format("%.1f", max), 2, 2, true);
        // 22 pixels are kept for the top labels and margin: y = height - 2 - h * v / max, so with
        // a height of 142, h is 120 and the maximum value is drawn at y = 20.
        final int h = area.height - 22;
        for (int c = 0; c < chart.size(); c++) {
            gc.setForeground(shell.getDisplay().getSystemColor(COLORS[c % COLORS.length]));
            gc.setLineWidth(2);
            gc.drawString(chart.get(c).name, area.width - 70, 2 + 16 * c, true);
            final int[] points = new int[chart.get(c).values.size() * 2];
            int i = 0;
            for (double v : chart.get(c).values) {
                // i / 2 is the point index k, drawn at width * k / 59; a full deque of 60 points
                // spans the whole width, and fewer points start at the left.
                points[i] = area.width * (i / 2) / (POINTS - 1);
                points[i + 1] = area.height - 2 - (int) (h * v / max);
                i += 2;
            }
            gc.drawPolyline(points);
        }
    }
}
