package net.ot24.et.ui.debug;

import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that keeps at most one log overlay on screen.
 */
public class DebugLogOverlay {
    private static DebugLogOverlay instance = new DebugLogOverlay();

    public static DebugLogOverlay getInstance() {
        return instance;
    }

    private DebugLogOverlay() {
    }

    List<String> messages = new ArrayList<String>();
    TextView logView;
    long lastTime = 0;

    public void appendLog(String text) {
    }

    public void show() {
        // A second show while the overlay is up is ignored.
        if (logView == null) {
            logView = OverlayWindows.showLogOverlay();
            appendLog("开始调试");
        }
    }

    public void hide() {
        OverlayWindows.hideLogOverlay();
        // Cleared so a later show adds a new overlay.
        logView = null;
    }
}
