package net.ot24.et.utils;

import android.content.Context;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Chinese text to pinyin (pinyin4j): one lower-case word without tone per Chinese character,
 * words separated by single spaces. A run of other characters is kept as one word of its own.
 * Text without any Chinese character gives "".
 */
public class PinyinUtil {

	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();
	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * "" for null or empty text. Of a character with several readings the first is taken.
	 */
	public static String toPinyin(Context context, String text) {
		if (Strings.isEmpty(text)) {
			return "";
		}
		StringBuilder result = new StringBuilder();
		StringBuilder other = new StringBuilder();
		boolean chinese = false;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			String[] readings = null;
			try {
				readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				throw new IllegalStateException(e);
			}
			if (readings == null || readings.length == 0) {
				if (c != ' ') {
					other.append(c);
				} else {
					appendWord(result, other);
				}
				continue;
			}
			chinese = true;
			appendWord(result, other);
			other.append(readings[0]);
			appendWord(result, other);
		}
		appendWord(result, other);
		return chinese ? result.toString() : "";
	}

	private static void appendWord(StringBuilder result, StringBuilder word) {
		if (word.length() > 0) {
			if (result.length() > 0) {
				result.append(' ');
			}
			result.append(word);
			word.setLength(0);
		}
	}

	private PinyinUtil() {
	}
}
