/*
 * Creates and removes the floating debug windows: a draggable log panel, and a measure tool with a
 * crosshair view, a control bar and a row of buttons. Both use system-alert windows that don't
 * take focus, placed from the top-left corner. Window manager, log view and log params are static
 * and shared with the drag listeners, and methods that change them are synchronized on the class.
 */
package net.ot24.et.ui.debug;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.ot24.et.utils.EtR;
import net.ot24.et.utils.Runtimes;
import net.ot24.et.utils.UnitTransformUtil;

public class OverlayWindows {
    /**
     * Fetched again by each show call; drag, resize and remove all use this instance.
     */
    static WindowManager windowManager;
    static TextView logView;
    /**
     * The log panel's window params; WindowDragListener moves the panel by editing these.
     */
    static LayoutParams logParams;

    /**
     * Replaces any panel already showing, so at most one log panel is attached through here.
     */
    public static synchronized TextView showLogOverlay() {
        windowManager = (WindowManager) Runtimes.getContext().getSystemService(
                Context.WINDOW_SERVICE);
        if (logView != null) {
            hideLogOverlay();
        }
        logView = createLogView();
        logParams = createLogParams(logView);
        logView.setOnTouchListener(new WindowDragListener());
        windowManager.addView(logView, logParams);
        return logView;
    }

    /**
     * Accepts null, so hiding a tool that was never shown is a no-op.
     */
    public synchronized static void removeOverlay(View view) {
        if (view != null) {
            windowManager.removeView(view);
        }
    }

    private static LayoutParams createLogParams(View view) {
        LayoutParams p = new LayoutParams();
        // A system alert window floats over other apps; not touch modal lets outside touches reach
        // windows below, and not focusable leaves key input elsewhere.
        p.type = LayoutParams.TYPE_SYSTEM_ALERT;
        p.format = PixelFormat.RGBA_8888;
        p.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE;
        view.measure(0, 0);
        // Example: on a 1080 px wide display the panel is 540 px wide at x 540, filling the right
        // half, 100 dp tall and 20 dp from the top.
        p.width = OverlayWindows.windowManager.getDefaultDisplay().getWidth() / 2;
        p.height = UnitTransformUtil.dip2px(Runtimes.getContext(), 100);
        p.x = OverlayWindows.windowManager.getDefaultDisplay().getWidth() / 2;
        p.y = UnitTransformUtil.dip2px(Runtimes.getContext(), 20);
        p.gravity = Gravity.LEFT | Gravity.TOP;
        return p;
    }

    public synchronized static void hideLogOverlay() {
        // Both fields are cleared, so a second hide does nothing.
        if (logView != null) {
            windowManager.removeView(logView);
            logView = null;
            logParams = null;
        }
    }

    /**
     * Each call builds and adds a new window; MeasureToolWindow keeps it to one.
     */
    public synchronized static View showMeasureTool() {
        windowManager = (WindowManager) Runtimes.getContext().getSystemService(
                Context.WINDOW_SERVICE);
        final View measureToolView = inflateMeasureTool();
        final MeasureLineView lineView = new MeasureLineView(Runtimes.getContext());
        lineView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        final RelativeLayout.LayoutParams barLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The bar starts at the top, and rotationState starts there again with it.
        barLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rotationState = RelativeLayout.ALIGN_PARENT_TOP;
        final LinearLayout controlBar = (LinearLayout) LayoutInflater.from(Runtimes.getContext())
                .inflate(EtR.getLayoutId("et_measuretool_bar"), null);
        final RelativeLayout lineLayout = (RelativeLayout) measureToolView
                .findViewById(EtR.getId("lineView"));
        // The bar is added after the line view, so it sits on top of it.
        lineLayout.addView(lineView);
        lineLayout.addView(controlBar, barLayoutParams);
        lineView.invalidate();

        final LayoutParams windowManagerParams = new LayoutParams();
        windowManagerParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
        windowManagerParams.format = PixelFormat.RGBA_8888;
        windowManagerParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL
                | LayoutParams.FLAG_NOT_FOCUSABLE;

        // Fixed pixel size; ToggleSizeClickListener switches between this and the full display.
        windowManagerParams.width = 300;
        windowManagerParams.height = 400;

        windowManagerParams.x = OverlayWindows.windowManager.getDefaultDisplay().getWidth() / 2;
        windowManagerParams.y = UnitTransformUtil.dip2px(Runtimes.getContext(), 20);
        windowManagerParams.gravity = Gravity.LEFT | Gravity.TOP;

        // These params are shared with the drag and size listeners, so each keeps the others'
        // changes.
        measureToolView.setOnTouchListener(new MeasureDragListener(windowManagerParams,
                measureToolView));
        // Alpha 50 of 255 keeps the screen beneath visible while measuring.
        measureToolView.setBackgroundColor(Color.argb(50, 0, 0, 0));

        measureToolView.findViewById(EtR.getId("measuretool_control_change"))
                .setOnClickListener(new ToggleSizeClickListener(windowManagerParams,
                        measureToolView));
        measureToolView.findViewById(EtR.getId("measuretool_control_rotate"))
                .setOnClickListener(new RotateClickListener(
                        lineLayout, controlBar, barLayoutParams));
        measureToolView.findViewById(EtR.getId("measuretool_control_close"))
                .setOnClickListener(new CloseClickListener());
        measureToolView.findViewById(EtR.getId("measuretool_control_next"))
                .setOnClickListener(new NextClickListener(
                        lineView));
        measureToolView.findViewById(EtR.getId("measuretool_control_up")).setOnClickListener(
                new UpClickListener(lineView));
        measureToolView.findViewById(EtR.getId("measuretool_control_down")).setOnClickListener(
                new DownClickListener(lineView));
        measureToolView.findViewById(EtR.getId("measuretool_control_left")).setOnClickListener(
                new LeftClickListener(lineView));
        measureToolView.findViewById(EtR.getId("measuretool_control_right"))
                .setOnClickListener(new MoveXRightClickListener(lineView));

        windowManager.addView(measureToolView, windowManagerParams);
        return measureToolView;
    }

    private static TextView createLogView() {
        TextView tv = new TextView(Runtimes.getContext());
        tv.setBackgroundColor(Color.argb(200, 0, 0, 0));
        return tv;

    }

    private static View inflateMeasureTool() {
        return LayoutInflater.from(Runtimes.getContext()).inflate(
                EtR.getLayoutId("et_measuretool"), null);
    }

    /**
     * The alignment rule the bar has now, first RelativeLayout.ALIGN_PARENT_TOP. It is static and
     * shared by every tool instance, and set back to the top when a tool is shown.
     */
    static int rotationState = RelativeLayout.ALIGN_PARENT_TOP;

}
