/*
 * Moves the stored day value of jy.swedate by one minute, hour, day or month when a step button of
 * jy.ic is pressed. mousePressed builds the step in days and, without rollover, keeps the local
 * date fixed for minute and hour steps. It then stores the result, picks the calendar type from
 * the Gregorian changeover of jy.nls.gc, and loads that calendar with the local time rounded to
 * the minute. Last, it calls Update.recalc. The other listener methods do nothing.
 */
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;

public class MListener implements MouseListener {
   Jyotish jy;

   public boolean istSchaltjahr(int j) {
      // Gregorian leap-year rule: 2024 and 2000 give true, 1900 and 2023 give false.
      return j%4==0 && (j%100!=0 || j%400==0);
   }
   
   @Override
   public void mouseClicked(MouseEvent me) {}


   @Override
   public void mousePressed(MouseEvent me) {
      double jd, jd_old, jd_utc;  // Valueholders
      double jd_left, jd_nudge;  // Auf- und Abrundung
      Object src = me.getSource();

      jd_utc = jy.swedate.getJulDay();
      jd = 1;     // Inkrement in Tagen, zunächst 1 Tag
      jd_old = jd_utc + (jy.zeitzone + jy.sommerzeit)/24.0;

      if (src==jy.ic.btnMinPlus || src==jy.ic.btnMinMinus)  jd /= 60.0;
      if (src==jy.ic.btnMinMinus || src==jy.ic.btnStdMinus || src==jy.ic.btnTagMinus || src==jy.ic.btnMonMinus)
            jd = -jd;
      // Minute and hour steps become fractions of a day here: one hour is 1/24, one minute 1/1440.
      if (src==jy.ic.btnMinMinus || src==jy.ic.btnStdMinus || src==jy.ic.btnMinPlus || src==jy.ic.btnStdPlus) {
         jd/=24.0;
         if (!jy.rollover) {
            // Ohne Rollover soll eine Stunden-/Minutenänderung den Tag nicht wechseln:
            // überschreitet die Ortszeit die Tagesmitte, wird das Datum ausgeglichen
            jd_nudge = 1/2400.; 
            jd_left = jd_old+jd_nudge;
            // If the local fraction drops from at least .5 to below .5 within the same integer
            // day, the UTC base gains one day, and it loses one day in the reverse case, so the
            // shown date stays. For example, fraction .52 stepped back one hour gives .478, so the
            // net step is 1 - 1/24. The 1/2400-day nudge shifts the test point by 36 seconds.
            if ( jd_left%1>=.5 && (jd_left+jd)%1<.5 && (int)jd_left==(int)(jd_left+jd)) {
               jd_utc+=1;
               jd_left+=1;
            } else if ( jd_left%1<.5 && (jd_left+jd)%1>=.5 && (int)jd_left==(int)(jd_left+jd)) {
               jd_utc-=1;
               jd_left-=1;
            }
            jd_left-=jd_nudge;
         }
      } else {
         if (src==jy.ic.btnMonPlus || src==jy.ic.btnMonMinus) {
            int j = jd<0?-1:1;
            double d = 31;

            jy.swedate.setJulDay(jd_old);
            int m = jy.swedate.getMonth();

            if (j<0) m--;   // Beim Zurückschalten zählt die Länge des Vormonats
            switch (m) {   // Monatslänge, Februar abhängig vom Schaltjahr
            // Month 0, reached by stepping back in January, falls to the default of 31 days, which
            // is December's length.
            case 4: case 6: case 9: case 11: d=30; break;
            case 2:
               d=(istSchaltjahr(jy.swedate.getYear())?29:28); break;
            }
            jd=d*j;
         }
      }

      jd+=jd_utc;
      jy.swedate.setJulDay(jd);

      // Kalendertyp je nach gregorianischer Umstellung des GregorianCalendar wählen
      long time = (long)((jd-Jyotish.jd0)*24*3600);
      time*=1000;
      // Milliseconds after Jyotish.jd0 as a Date. Dates before the changeover pass false as the
      // first argument of setCalendarType, and all others pass true.
      if (jy.nls.gc.getGregorianChange().after(new Date(time)))
         jy.swedate.setCalendarType(false,false);
      else 
         jy.swedate.setCalendarType(true,false);
      jd = jy.swedate.getHour()+jy.sommerzeit+jy.zeitzone;
      jy.nls.gc.clear();
      // For example, 13.992 h plus 1/120 h gives 14.0003, so 14:00. Negative hours subtract the
      // half minute before truncation.
      jd+= 0.5/(jd<0?-60:60);  // Rundung auf volle Minute
      // Calendar months start at 0. Hours outside 0 to 23 are rolled over by the calendar's
      // default lenient mode.
      jy.nls.gc.set(jy.swedate.getYear(),
         jy.swedate.getMonth()-1,
         jy.swedate.getDay(),
         (int)jd, (int)(60*(jd-(int)jd)),0);
      jy.nls.df.setCalendar(jy.nls.gc);
      jy.ic.updateTime(jy.nls.gc);
      Update.recalc(jy);
   }


   @Override
   public void mouseReleased(MouseEvent me) { }


   @Override
   public void mouseEntered(MouseEvent me) { }


   @Override
   public void mouseExited(MouseEvent me) { }


   public MListener(Jyotish jy) {
      this.jy = jy;
   }
}
