/*
 * Lists stored log lines by category: an "all" button, one button per LogType, a long press to
 * clear, and live lines from a LogWriter listener set in onCreate and removed in onDestroy. The
 * listener reads selectedCategory to decide whether a new line is appended, so the filter chosen
 * here also drives live updates.
 */
package net.ot24.et.ui.debug;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.ot24.et.log.LogWriter;
import net.ot24.et.log.LogWriter.LogType;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.utils.D;
import net.ot24.et.utils.EtR;
import net.ot24.et.utils.Runtimes;

public class DebugActivity extends BaseActivity implements OnClickListener, OnLongClickListener {
    TextView logView;
    ScrollView logScroll;
    /**
     * null means every category; only selectCategory changes it.
     */
    LogType selectedCategory;

    private LinearLayout buttonContainer;
    private List<Button> buttons = new ArrayList<Button>();

    /**
     * Paints the given button red and all other tracked buttons black, so one button shows as
     * chosen; a view not in the list leaves them all black.
     */
    private void highlightButton(View onlyButton) {
        for (Button button : buttons) {
            if (button == onlyButton) {
                button.setTextColor(Color.RED);
            } else {
                button.setTextColor(Color.BLACK);
            }
        }
    }

    private void selectCategory(LogType category) {
        selectedCategory = category;
        // Replaces the text with LogWriter's stored lines for that category, null giving all of
        // them.
        logView.setText(LogWriter.getLogs(category));
    }

    @Override
    public void onClick(View v) {
        // The tag holds the button's LogType; only the "all" button has none.
        Object tag = v.getTag();
        if (tag == null) {
            selectCategory(null);
        } else {
            selectCategory((LogType) tag);
        }

        highlightButton(v);
        logScroll.fullScroll(View.FOCUS_DOWN);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(EtR.getLayoutId("et_activity_debug"));
        buttonContainer = (LinearLayout) findViewById(EtR.getId("debug_LinearLayout_buttons"));
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Equal weights share the container's spare space evenly among the buttons.
        buttonParams.weight = 1f;

        Button button = new Button(mContext);
        button.setText(Runtimes.getContext().getString(EtR.getStringId("debug_all")));
        button.setOnClickListener(this);
        button.setOnLongClickListener(this);
        buttons.add(button);
        buttonContainer.addView(button, buttonParams);

        // One filter button per enum constant, in declaration order, after the "all" button.
        for (LogType type : LogType.values()) {
            button = new Button(mContext);
            button.setText(type.name());
            button.setOnClickListener(this);
            button.setOnLongClickListener(this);
            button.setTag(type);
            buttons.add(button);
            buttonContainer.addView(button, buttonParams);
        }

        logView = (TextView) findViewById(EtR.getId("debug_log"));
        logScroll = (ScrollView) findViewById(EtR.getId("debug_scrollView"));
        logView.setText(LogWriter.getLogs(null));

        findViewById(EtR.getId("debug_overlay")).setOnClickListener(
                new ToggleOverlayClickListener(false));
        findViewById(EtR.getId("debug_measure")).setOnClickListener(
                new ToggleOverlayClickListener(true));

        // From here on, new lines matching selectedCategory are posted to this screen.
        LogWriter.setListener(new DebugLogListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the listener so LogWriter stops posting to this finished screen.
        LogWriter.setListener(null);
    }

    @Override
    public boolean onLongClick(View v) {
        // Clears the stored logs for the pressed category, all if untagged, and empties the view;
        // selectedCategory is not changed, so live lines still follow the earlier filter.
        // Returning true consumes the press so no click follows.
        Object tag = v.getTag();
        if (tag == null) {
            LogWriter.clearLogs(null);
        } else {
            LogWriter.clearLogs((LogType) tag);
        }

        logView.setText("");
        highlightButton(v);
        D.t(mContext, Runtimes.getContext().getString(EtR.getStringId("debug_clear")));
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Brings the newest lines into view whenever the screen regains focus.
            logScroll.fullScroll(View.FOCUS_DOWN);
        }
    }
}
