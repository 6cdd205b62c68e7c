package com.cn.rennevel.view.adapter;

import android.media.AudioManager;
import android.media.SoundPool;
import android.view.View;
import android.widget.Button;

import com.cn.rennevel.R;
import com.cn.rennevel.calling.PrefsHelper;
import com.cn.rennevel.view.HomeTabActivity;

/**
 * Dial pad page (layout pad): the keys 0 to 9, * and # append to the number shown in myDail,
 * which HomeTabDialListener dials, and delete takes the last one off. Each key plays its DTMF tone
 * unless "playSound" in "userinfo" is off (a missing key counts as on).
 */
public class DialPadPage implements View.OnClickListener {

	private static final int[] DIGIT_IDS = { R.id.dialNum0, R.id.dialNum1, R.id.dialNum2,
			R.id.dialNum3, R.id.dialNum4, R.id.dialNum5, R.id.dialNum6, R.id.dialNum7,
			R.id.dialNum8, R.id.dialNum9 };

	/**
	 * Tones by key: 0 to 9, then * (dtmf11) and # (dtmf12).
	 */
	private static final int[] TONES = { R.raw.dtmf0, R.raw.dtmf1, R.raw.dtmf2, R.raw.dtmf3,
			R.raw.dtmf4, R.raw.dtmf5, R.raw.dtmf6, R.raw.dtmf7, R.raw.dtmf8, R.raw.dtmf9,
			R.raw.dtmf11, R.raw.dtmf12 };

	private static final int TONE_STAR = 10;
	private static final int TONE_POUND = 11;

	final HomeTabActivity activity;
	private final View rootView;
	private Button numberView;
	private final StringBuilder number = new StringBuilder();
	private SoundPool soundPool;
	private final int[] soundIds = new int[TONES.length];

	public DialPadPage(HomeTabActivity activity, View rootView) {
		this.activity = activity;
		this.rootView = rootView;
	}

	public void init() {
		numberView = (Button) rootView.findViewById(R.id.myDail);
		for (int i = 0; i < DIGIT_IDS.length; i++) {
			rootView.findViewById(DIGIT_IDS[i]).setOnClickListener(this);
		}
		rootView.findViewById(R.id.dialx).setOnClickListener(this);
		rootView.findViewById(R.id.dialj).setOnClickListener(this);
		rootView.findViewById(R.id.delete).setOnClickListener(this);

		soundPool = new SoundPool(1, AudioManager.STREAM_DTMF, 0);
		for (int i = 0; i < TONES.length; i++) {
			soundIds[i] = soundPool.load(activity, TONES[i], 1);
		}
		showNumber();
	}

	/**
	 * Shows text as the number; null clears it.
	 */
	public void refresh(String text) {
		number.setLength(0);
		if (text != null) {
			number.append(text);
		}
		showNumber();
	}

	public void pressDigit(int digit) {
		pressKey((char) ('0' + digit), digit);
	}

	public void deleteDigit() {
		if (number.length() > 0) {
			number.deleteCharAt(number.length() - 1);
		}
		showNumber();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		for (int i = 0; i < DIGIT_IDS.length; i++) {
			if (id == DIGIT_IDS[i]) {
				pressDigit(i);
				return;
			}
		}
		if (id == R.id.dialx) {
			pressKey('*', TONE_STAR);
		} else if (id == R.id.dialj) {
			pressKey('#', TONE_POUND);
		} else if (id == R.id.delete) {
			deleteDigit();
		}
	}

	private void pressKey(char key, int tone) {
		if (new PrefsHelper(activity).getBoolean("userinfo", "playSound")) {
			soundPool.play(soundIds[tone], 1f, 1f, 0, 0, 1f);
		}
		number.append(key);
		showNumber();
	}

	private void showNumber() {
		numberView.setText(number.toString());
	}
}
