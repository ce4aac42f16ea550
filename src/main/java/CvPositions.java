/*
 * Draws the chart as a text table. The first five rows give the date, the local time, UT and the
 * place with its latitude and longitude. Then one row follows for each of the ten entries, showing
 * name, rashi number, degrees within the rashi aligned on a right edge, and an R when retrograde.
 * Everything is read from the Jyotish frame's NLS formats and its Grahas arrays at paint time, so
 * a repaint after Update.recalc is enough to show new values. dms is static and is also used by
 * Jyotish.dignity.
 */
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.util.Date;

// Positionsliste: Datum, Zeit, UT und Ort, dann Lagna und die neun Grahas
public class CvPositions extends Canvas {
   Jyotish jy;
   Frame frame;

   // Grad und Minuten (und Sekunden) eines Winkels, abgeschnitten
   static String dms(NLS nls, double deg, boolean withSeconds) {
      // Works on the absolute value in whole seconds, truncated, so the caller must show the sign,
      // as paint does with the N/S/E/W letters; e.g. -51.48 gives 185328 s, which prints as
      // 51°28'.
      long s = (long) (Math.abs(deg) * 3600);
      String r = s / 3600 + nls.degsign + two(s / 60 % 60) + nls.minsign;
      return withSeconds ? r + two(s % 60) + nls.secsign : r;
   }

   static String two(long n) {
      return (n < 10 ? "0" : "") + n;
   }

   public void paint(Graphics g) {
      NLS nls = jy.nls;
      FontMetrics fm = g.getFontMetrics();
      int h = fm.getHeight();
      int x = fm.stringWidth("MMMMMMM");
      // Days since the 1970 epoch times milliseconds per day give a Date in UT; e.g. JD 2451545.0
      // is 10957.5 days, or 946728000000 ms.
      Date ut = new Date(Math.round((jy.swedate.getJulDay() - Jyotish.jd0) * 86400000));
      String[][] rows = {
         { nls.msg.getString("date"), nls.df.format(nls.gc.getTime()) },
         { nls.msg.getString("time"), nls.dtf.format(nls.gc.getTime()) },
         { nls.msg.getString("ut"), nls.dtfl.format(ut) },
         { nls.msg.getString("place"), jy.ort },
         { "", dms(nls, jy.geolat, false) + " " + (jy.geolat < 0 ? nls.southletter : nls.northletter) + "  "
               + dms(nls, jy.geolon, false) + " " + (jy.geolon < 0 ? nls.westletter : nls.eastletter) } };
      int y = h;
      for (int i = 0; i < rows.length; i++, y += h) {
         g.drawString(rows[i][0], 5, y);
         g.drawString(rows[i][1], x, y);
      }
      y += h / 2;
      // Right edge of the degree column, sized from a sample of the widest expected text, so that
      // each degree string can be right-aligned against it.
      int x2 = x + fm.stringWidth("12  00" + nls.degsign + "00" + nls.minsign + "00" + nls.secsign);
      for (int i = 0; i < 10; i++, y += h) {
         g.drawString(nls.grNames[i], 5, y);
         g.drawString("" + jy.grahas.rashiOfGraha[i], x, y);
         // pos is already normalized to 0..360, so the remainder is the place within the rashi.
         String s = dms(nls, jy.grahas.pos[i] % 30, true);
         g.drawString(s, x2 - fm.stringWidth(s), y);
         if (jy.grahas.retr[i]) g.drawString("R", x2 + fm.stringWidth("  "), y);
      }
   }

   public Dimension getPreferredSize() {
      Font f = getFont();
      // getFont is null until the canvas or a parent has a font, so a fixed size is used instead.
      if (f == null) return new Dimension(260, 300);
      FontMetrics fm = getFontMetrics(f);
      // Seventeen lines cover the 15.5 lines that paint uses, which are five header rows, a
      // half-line gap and ten rows, plus a margin.
      return new Dimension(fm.stringWidth("M") * 20, fm.getHeight() * 17);
   }

   CvPositions(Jyotish jy, Frame of) {
      this.jy = jy;
      frame = of;
   }
}
