package com.cn.rennevel.view.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.rennevel.R;

import java.util.HashMap;

/**
 * Fast-scroll bar beside the contact list: "#" and A to Z from top to bottom. Touching a letter
 * selects the first row of that letter's section, as given by setSectionPositions (label to first
 * position, see ContactAdapter), and shows the letter in the activity's fast_position view while
 * the finger is down. Letters without rows are skipped.
 */
public class QuickAlphabeticBar extends View {

	private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private TextView letterView;
	private ListView listView;
	private float barHeight;
	private HashMap sectionPositions;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public QuickAlphabeticBar(Context context) {
		super(context);
		initPaint();
	}

	public QuickAlphabeticBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public QuickAlphabeticBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	private void initPaint() {
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setActivity(Activity activity) {
		letterView = (TextView) activity.findViewById(R.id.fast_position);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public void setBarHeight(float barHeight) {
		this.barHeight = barHeight;
	}

	public void setSectionPositions(HashMap sectionPositions) {
		this.sectionPositions = sectionPositions;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cell = (float) getHeight() / LETTERS.length;
		float x = getWidth() / 2f;
		for (int i = 0; i < LETTERS.length; i++) {
			canvas.drawText(LETTERS[i], x, cell * i + (cell + paint.getTextSize()) / 2, paint);
		}
	}

	/**
	 * The height set through setBarHeight is used when it is known; a bar not yet laid out when it
	 * was set (height 0) uses its current height instead.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float height = barHeight > 0 ? barHeight : getHeight();
		int index = (int) (event.getY() / (height / LETTERS.length));
		if (index < 0) {
			index = 0;
		} else if (index >= LETTERS.length) {
			index = LETTERS.length - 1;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			selectLetter(LETTERS[index]);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (letterView != null) {
				letterView.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
		return true;
	}

	private void selectLetter(String letter) {
		if (sectionPositions == null || listView == null || !sectionPositions.containsKey(letter)) {
			return;
		}
		int position = (Integer) sectionPositions.get(letter);
		listView.setSelection(position + listView.getHeaderViewsCount());
		if (letterView != null) {
			letterView.setText(letter);
			letterView.setVisibility(View.VISIBLE);
		}
	}
}
