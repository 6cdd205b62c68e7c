/*
 * Formats, parses and shifts dates with Calendar and SimpleDateFormat in the default time zone,
 * and builds start/end ranges for named periods. The formatting helpers return an empty string for
 * a null date, while the parsing helpers pass ParseException on to the caller. Several methods pin
 * a time to the start (00:00:00.000) or the end (23:59:59) of its day. setDateTime is the midnight
 * normaliser that isTheSomeDay relies on, and toChineseShow turns a millisecond duration into
 * Chinese units.
 */
package net.ot24.et.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {
  /**
   * Clears the time fields so the output shows midnight of the given day, for example 2010-11-12
   * 00:00:00 for any time on that day; a null date gives "".
   */
  public static String DateToBeginStr(String format, Date d) {
    String htmldate = "";
    if (d != null) {
      Calendar ca = Calendar.getInstance();
      ca.setTime(d);
      ca.set(Calendar.HOUR_OF_DAY, 0);
      ca.set(Calendar.MINUTE, 0);
      ca.set(Calendar.SECOND, 0);
      ca.set(Calendar.MILLISECOND, 0);
      SimpleDateFormat sdf = new SimpleDateFormat(format);
      htmldate = sdf.format(ca.getTime());
    }
    return htmldate;
  }

  /**
   * Mirrors DateToBeginStr but sets 23:59:59.999, so a formatted range covers the whole day.
   */
  public static String DateToEndStr(String format, Date d) {
    String htmldate = "";
    if (d != null) {
      Calendar ca = Calendar.getInstance();
      ca.setTime(d);
      ca.set(Calendar.HOUR_OF_DAY, 23);
      ca.set(Calendar.MINUTE, 59);
      ca.set(Calendar.SECOND, 59);
      ca.set(Calendar.MILLISECOND, 999);
      SimpleDateFormat sdf = new SimpleDateFormat(format);
      htmldate = sdf.format(ca.getTime());
    }
    return htmldate;
  }

  public static String DateToStr(String format, Date date) {
    String htmldate = "";
    if (date != null) {
      SimpleDateFormat sdf = new SimpleDateFormat(format);
      htmldate = sdf.format(date);
    }
    return htmldate;
  }

  public static Date StrToBeginDate(String format, String s)
      throws ParseException {
    SimpleDateFormat sdf = new SimpleDateFormat(format);
    return sdf.parse(s);
  }

  public static Date StrToDate(String format, String s) throws ParseException {
    SimpleDateFormat sdf = new SimpleDateFormat(format);
    return sdf.parse(s);
  }

  /**
   * Parses the string, then moves the time to 23:59:59 on the parsed day; the milliseconds from
   * the parse are left unchanged.
   */
  public static Date StrToEndDate(String format, String date)
      throws ParseException {
    SimpleDateFormat simpledateformat = new SimpleDateFormat(format);
    Date mydate = simpledateformat.parse(date);
    Calendar ca = Calendar.getInstance();
    ca.setTime(mydate);
    ca.set(Calendar.HOUR_OF_DAY, 23);
    ca.set(Calendar.MINUTE, 59);
    ca.set(Calendar.SECOND, 59);
    return ca.getTime();
  }

  /**
   * Subtracting from DATE relies on lenient Calendar normalisation: on the 3rd with day=5 the
   * field becomes -2, which rolls back into the previous month.
   */
  public static Date getBefordDate(int day) {
    Calendar c = Calendar.getInstance();
    c.setTime(new Date());
    c.set(Calendar.DATE, c.get(Calendar.DATE) - day);
    return c.getTime();
  }

  /**
   * Offsets the current time field by field, and lenient normalisation carries any overflow: month
   * 11 (December) + 2 becomes February of the next year. Fields are set in order from year to
   * second, so a shifted month can clamp the day before the day offset is applied.
   */
  public static Date getRelativityDate(int y, int m, int d, int h, int i, int s) {
	Calendar c = Calendar.getInstance();
	c.setTime(new Date());
	c.set(Calendar.YEAR, c.get(Calendar.YEAR) + y);
	c.set(Calendar.MONTH, c.get(Calendar.MONTH) + m);
	c.set(Calendar.DATE, c.get(Calendar.DATE) + d);
	c.set(Calendar.HOUR_OF_DAY, c.get(Calendar.HOUR_OF_DAY) + h);
	c.set(Calendar.MINUTE, c.get(Calendar.MINUTE) + i);
	c.set(Calendar.SECOND, c.get(Calendar.SECOND) + s);
	return c.getTime();
  }
  
  public static Date getRelativityDate(Date date, int y, int m, int d, int h,
      int i, int s) {
    Calendar c = Calendar.getInstance();
    c.setTime(date);
    c.set(Calendar.YEAR, c.get(Calendar.YEAR) + y);
    c.set(Calendar.MONTH, c.get(Calendar.MONTH) + m);
    c.set(Calendar.DATE, c.get(Calendar.DATE) + d);
    c.set(Calendar.HOUR_OF_DAY, c.get(Calendar.HOUR_OF_DAY) + h);
    c.set(Calendar.MINUTE, c.get(Calendar.MINUTE) + i);
    c.set(Calendar.SECOND, c.get(Calendar.SECOND) + s);
    return c.getTime();
  }
  
  /**
   * 判断是否是同一天
   */
  public static boolean isTheSomeDay(Date date, Date nextDate) {
    // Both dates are normalised to local midnight with zero milliseconds, so equal epoch values
    // mean the same calendar day in the default time zone.
    return setDateTime(date, 0, 0, 0).getTime() == setDateTime(nextDate, 0, 0, 0).getTime();
  }

  public static void main(String args[]) throws ParseException {
    // DateFormat.parse(String) stops once the pattern is matched and ignores the trailing "
    // 00:00:00", so this prints 2010-11-12 12:12:12.
    Date dat = DateUtil.StrToDate("yyyy-MM-dd HH:mm:ss",
        "2010-11-12 12:12:12 00:00:00");
    String str = DateUtil.DateToStr("yyyy-MM-dd HH:mm:ss", dat);
    System.out.println(str);
  }
  
  /**
   * Keeps the date part, replaces hour, minute and second, and zeroes the milliseconds so that
   * results can be compared exactly.
   */
  public static Date setDateTime(Date date,int hour,int min,int second){
    Calendar ca = Calendar.getInstance();
    ca.setTime(date);
    ca.set(Calendar.HOUR_OF_DAY, hour);
    ca.set(Calendar.MINUTE, min);
    ca.set(Calendar.SECOND, second);
    ca.set(Calendar.MILLISECOND, 0);
    return ca.getTime();
  }
  /**
   * 拆分日期为开始日期到结束日期
   * */
  public static Date[] split(String date_value) {
    // Matches date_value against localised labels and returns [start, end]. The start is now,
    // except for the weekend case. The end is the target day at 23:59:59. An unknown label throws
    // a RuntimeException whose message is the date_no label followed by the value.
    Date[] ar = new Date[2];
    // 转换日期为自然日期
    Calendar c = Calendar.getInstance();
    c.setTime(new Date());
    ar[0] = new Date();
    if (Runtimes.getContext().getString(EtR.getStringId("date_today")).equals(date_value)) {

    } else if (Runtimes.getContext().getString(EtR.getStringId("date_weekend"))
        .equals(date_value)) {
      // DAY_OF_WEEK runs from SUNDAY=1 to SATURDAY=7. On Saturday the end is Sunday. On Sunday
      // before 18:00 the end stays today.
      int dayForWeek = c.get(Calendar.DAY_OF_WEEK);
      if (dayForWeek == Calendar.SATURDAY) {
        c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) + 1);
      }
      else if(dayForWeek == Calendar.SUNDAY && c.get(Calendar.HOUR_OF_DAY) < 18){
      }
      else {
        // Moves the end to the coming Sunday: Wednesday (4) + 4 days. On Sunday after 18:00 (1) it
        // moves 7 days, to next Sunday.
        c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) + (8 - dayForWeek));

        // The start is the coming Saturday at 00:00:00 in GMT+8, one day before the end: Wednesday
        // + 3 days.
        Calendar gmt_locale = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));

        gmt_locale.setTime(new Date());
        gmt_locale.set(Calendar.DAY_OF_MONTH,  (7-dayForWeek) + gmt_locale.get(Calendar.DAY_OF_MONTH));
        gmt_locale.set(Calendar.HOUR_OF_DAY, 0);
        gmt_locale.set(Calendar.MINUTE, 0);
        gmt_locale.set(Calendar.SECOND, 0);
        ar[0] = gmt_locale.getTime();
      }//end else
    } else if (Runtimes.getContext().getString(EtR.getStringId("date_a_week"))
        .equals(date_value)) {
      c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) + 7);
    } else if (Runtimes.getContext().getString(EtR.getStringId("date_all"))
        .equals(date_value)) {
      c.set(Calendar.YEAR, c.get(Calendar.YEAR) + 1);
    } else {
      throw new RuntimeException(Runtimes.getContext().getString(EtR.getStringId("date_no"))
          + date_value);
    }
    c.set(Calendar.HOUR_OF_DAY, 23);
    c.set(Calendar.MINUTE, 59);
    c.set(Calendar.SECOND, 59);
    ar[1] = c.getTime();
    return ar;
  }

  /**
   * 将毫秒数转换为中文时长表示
   */
  public static String toChineseShow(long millis) {
    // Units are second, minute, hour, a 30-day month and a 360-day year, taken greedily from the
    // largest down. For example, 90061000 gives 1天 with 3661000 left, then 1小时, 1分钟 and 1秒. Zero
    // units are skipped, any remainder under one second is dropped, and inputs under 1000 give "".
    long[] unit = new long[] { 1000, 60000, 3600000, 86400000, 2592000000L,
        31104000000L };//从秒到年
    String[] dw = new String[] { "秒", "分钟", "小时", "天", "个月", "年" };
    long segmentSize[] = new long[unit.length];
    StringBuffer sb = new StringBuffer();
    for (int i = unit.length - 1; i >= 0; i--) {
      if (millis >= unit[i]) {
        segmentSize[i] = millis / unit[i];
        millis -= segmentSize[i] * unit[i];
        sb.append(segmentSize[i]).append(dw[i]);
      }
    }
    return sb.toString();
  }

}
