package swisseph;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Stand-in for the Swiss Ephemeris date class, which can't be had here: a moment as a Julian day
 * (UT) and its date in the Gregorian or Julian calendar. Only the members that the program calls.
 */
public class SweDate {
   static final double JD1970 = 2440587.5;  // 1970-01-01 00:00 UT
   static final double GREGORIAN_CHANGE = 2299160.5;  // 1582-10-15 00:00 UT

   double jd;
   boolean gregorian;

   public SweDate(double jd) {
      this.jd = jd;
      gregorian = jd >= GREGORIAN_CHANGE;
   }

   public SweDate(int year, int month, int day) {
      this(year, month, day, 0);
   }

   /** Gregorian date with the UT hour; hours outside 0..24 run into the days around. */
   public SweDate(int year, int month, int day, double hour) {
      gregorian = true;
      setDate(year, month, day, hour);
   }

   void setDate(int year, int month, int day, double hour) {
      Calendar c = calendar();
      c.clear();
      c.set(Calendar.ERA, year > 0 ? GregorianCalendar.AD : GregorianCalendar.BC);
      c.set(year > 0 ? year : 1 - year, month - 1, day);
      jd = JD1970 + c.getTimeInMillis() / 86400000.0 + hour / 24.0;
   }

   // calendar in UT that is wholly Gregorian or wholly Julian
   Calendar calendar() {
      GregorianCalendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
      c.setGregorianChange(new Date(gregorian ? Long.MIN_VALUE : Long.MAX_VALUE));
      return c;
   }

   Calendar date() {
      Calendar c = calendar();
      c.setTimeInMillis(Math.round((jd - JD1970) * 86400000.0));
      return c;
   }

   public double getJulDay() {
      return jd;
   }

   public void setJulDay(double jd) {
      this.jd = jd;
   }

   public int getYear() {
      Calendar c = date();
      return c.get(Calendar.ERA) == GregorianCalendar.AD ? c.get(Calendar.YEAR) : 1 - c.get(Calendar.YEAR);
   }

   public int getMonth() {
      return date().get(Calendar.MONTH) + 1;
   }

   public int getDay() {
      return date().get(Calendar.DAY_OF_MONTH);
   }

   public double getHour() {
      Calendar c = date();
      return c.get(Calendar.HOUR_OF_DAY) + c.get(Calendar.MINUTE) / 60.0
             + (c.get(Calendar.SECOND) + c.get(Calendar.MILLISECOND) / 1000.0) / 3600.0;
   }

   /**
    * With keepDate the date and hour stay and the Julian day follows them into the new calendar;
    * else the Julian day stays and the date is read in the new calendar.
    */
   public void setCalendarType(boolean gregorian, boolean keepDate) {
      int year = getYear(), month = getMonth(), day = getDay();
      double hour = getHour();
      this.gregorian = gregorian;
      if (keepDate) setDate(year, month, day, hour);
   }
}
