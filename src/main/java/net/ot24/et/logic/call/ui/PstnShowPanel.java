/*
 * Shows a draggable floating panel as a system alert window over other apps, with close controls
 * that remove it. show replaces any existing panel, inflates a fresh view, sizes and places it,
 * installs a touch listener that moves it, and adds it to the window manager; hide removes it and
 * clears the shared fields. Both are synchronized on the class because they share the static
 * window manager, layout params and view.
 */
package net.ot24.et.logic.call.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.LinearLayout;

import net.ot24.et.utils.EtR;
import net.ot24.et.utils.Runtimes;

/*
 * 功能说明：显示回拨的Panel
 */
public class PstnShowPanel {
	/**
	 * Shared by show, hide and the drag listener; mView is null whenever no panel is on screen.
	 */
	static WindowManager wm;static WindowManager.LayoutParams params;static View mView;
	
	private static WindowManager.LayoutParams createLayoutParams(View v) {


        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
        wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;

        wmParams.format = PixelFormat.RGBA_8888;
        // Touches outside the panel pass to the windows behind it, and the panel never takes key
        // focus.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // measure(0,0) passes unspecified specs, so the window gets the view's natural size; e.g.
        // a 400-wide panel on a 720-wide display gets x=(720-400)/2=160, 50 px from the top with
        // LEFT|TOP gravity.
        v.measure(0,0);
        wmParams.width = v.getMeasuredWidth();
        wmParams.height = v.getMeasuredHeight();

        wmParams.x = (wm.getDefaultDisplay().getWidth() - wmParams.width) / 2;
        wmParams.y = 50;
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        return wmParams;
	}
	private static View createShowPanel() {
		View view = LinearLayout.inflate(Runtimes.getContext(), EtR.getLayoutId("et_show_panel"), null);
		View close_btn=view.findViewById(EtR.getId("show_panel_close"));
		View close_layout=view.findViewById(EtR.getId("show_panel_close_layout"));
		// Both the button and its surrounding layout close the panel, giving a larger tap target.
		OnClickListener onClick=new OnClickListener() {public void onClick(View v) {hide();}};
		close_btn.setOnClickListener(onClick);
		close_layout.setOnClickListener(onClick);
		return view;
	}
	/**
	 * Does nothing when no panel is showing.
	 */
	public synchronized static void hide() {
			if (mView != null) {
				wm.removeView(mView);
				mView = null;params = null;
			}
	}
	public synchronized static void show() {
		// Fetched on every show so hide and the drag listener always use a current window manager.
		wm = (WindowManager)Runtimes.getContext().getSystemService(Context.WINDOW_SERVICE);
		if (mView != null)hide();
		mView = createShowPanel();
		params = createLayoutParams(mView);
		mView.setOnTouchListener(new View.OnTouchListener() {
			// ACTION_DOWN stores the raw touch point and window position; each MOVE sets the
			// position to that start plus the finger's total offset, e.g. down at (100,200) with
			// params (160,50), moving to (130,260) gives (190,110). All touches are consumed.
			int lastX, lastY, paramX, paramY;
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					lastX = (int) event.getRawX();lastY = (int) event.getRawY();
					paramX = params.x;paramY = params.y;break;
				case MotionEvent.ACTION_MOVE:
					int dx = (int) event.getRawX() - lastX;
					int dy = (int) event.getRawY() - lastY;
					params.x = paramX + dx;params.y = paramY + dy;wm.updateViewLayout(mView, params);break;
				}
				return true;
			}
		});
			wm.addView(mView, params);
	}

	
	
}
