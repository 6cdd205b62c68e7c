/*
 * Keeps a single floating log panel: appendLog records timed lines from any thread and pushes the
 * text to the panel while it is shown. show opens the panel through OverlayWindows only when none
 * is attached, and hide removes it and drops the view.
 */
package net.ot24.et.ui.debug;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class DebugLogOverlay {
    private static DebugLogOverlay instance = new DebugLogOverlay();

    public static DebugLogOverlay getInstance() {
        return instance;
    }

    private DebugLogOverlay() {
    }

    /**
     * Newest first, capped at 50; also the lock for lastTime.
     */
    List<String> messages = new ArrayList<String>();
    TextView logView;
    /**
     * 0 until the first line, which therefore shows +0ms; it survives hide and show.
     */
    long lastTime = 0;

    /**
     * Keeps the line and shows the newest lines first, each with the time since the one before.
     * Lines come from any thread; the overlay's text is set on the main thread.
     */
    public void appendLog(String text) {
        long now = System.currentTimeMillis();
        final StringBuilder shown = new StringBuilder();
        synchronized (messages) {
            // Example: lines at 1000 ms and 1250 ms give "+0ms" then "+250ms" at the top.
            messages.add(0, "+" + (lastTime == 0 ? 0 : now - lastTime) + "ms " + text);
            lastTime = now;
            if (messages.size() > 50) {
                messages.remove(messages.size() - 1);
            }
            for (String message : messages) {
                shown.append(message).append('\n');
            }
        }
        // Read once so a concurrent hide can't null it between the check and the post.
        final TextView view = logView;
        if (view != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    view.setText(shown);
                }
            });
        }
    }

    public void show() {
        if (logView == null) {
            logView = OverlayWindows.showLogOverlay();
            appendLog("开始调试");
        }
    }

    public void hide() {
        OverlayWindows.hideLogOverlay();
        logView = null;
    }
}
