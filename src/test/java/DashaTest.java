/*
 * Checks the dasha periods computed from the Moon's longitude, and the dasha window's actions:
 * jump to now, next mahadasha, the popup press and release, and refresh after a date step. periods
 * is a flat table of 81 rows per mahadasha, at 81 * maha + 9 * antar + pratyantar, whose entries
 * are day offsets from jdStart.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Calendar;

import org.junit.After;
import org.junit.Test;

import swisseph.SweDate;

public class DashaTest {
   Jyotish jy = new Jyotish("en", "");

   @After
   public void closeWindows() {
      for (Frame f : Frame.getFrames()) f.dispose();
   }

   @Test
   public void periodsFromMoonInAshwini() {
      Grahas g = new Grahas();
      g.pos[2] = 10;  // three quarters of Ashwini gone: 1.75 of Ketu's 7 years are left
      g.sDate = new SweDate(2000, 1, 1, 12);
      Dasha d = new Dasha(jy.nls, new Frame(), g);
      d.recalc();
      assertEquals("KT", Dasha.nkNames[Dasha.periodMGrahas[d.mahadasha]]);
      // Row of the current pratyantara; its offset and the next one must bracket the chart's JD.
      int base = 81 * d.mahadasha + 9 * d.antaradasha + d.pratyantaradasha;
      assertTrue(d.jdStart + d.periods[base] <= 2451545.0 && 2451545.0 < d.jdStart + d.periods[base + 1]);
      assertEquals("SK", Dasha.nkNames[Dasha.periodMGrahas[1]]);
      // The second mahadasha starts after the remaining Ketu years of 365.25 days: 2451545 + 1.75
      // * 365.25 = 2452184.1875.
      assertEquals(2451545.0 + 1.75 * 365.25, d.jdStart + d.periods[81], 1e-6);
   }

   @Test
   public void todayAndNextFromWindow() {
      JyotishTest.setChart(jy, "1/1/2000", "12:00 PM", 0, 0, 0);
      JyotishTest.menu(jy, "dasha");
      Dasha d = (Dasha) jy.views.lastElement();
      int base = 81 * d.mahadasha + 9 * d.antaradasha + d.pratyantaradasha;
      // The now item sets selection, relative to base, to the row that contains today.
      d.miNow.dispatchEvent(new ActionEvent(d.miNow, ActionEvent.ACTION_PERFORMED, ""));
      Calendar now = Calendar.getInstance();
      double today = new SweDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH)).getJulDay();
      int row = base + d.selection;
      assertTrue(d.jdStart + d.periods[row] <= today && today < d.jdStart + d.periods[row + 1]);
      // 'n' moves the selection to the first row of the next mahadasha.
      d.keyPressed(new KeyEvent(d.dc, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_N, 'n'));
      // Next mahadasha, at its first sub-period (remainder 0).
      assertEquals(row / 81 + 1, (base + d.selection) / 81);
      assertEquals(0, (base + d.selection) % 81);
      // a right press that is no popup trigger keeps the selection; the menu comes with the release
      int sel = d.selection;
      // A press that is no popup trigger.
      d.dc.dispatchEvent(new MouseEvent(d.dc, MouseEvent.MOUSE_PRESSED, 0, 0, 20, 20, 1, false, MouseEvent.BUTTON3));
      assertEquals(sel, d.selection);
      // The release marked as popup trigger brings the menu; no assertion follows.
      d.dc.dispatchEvent(new MouseEvent(d.dc, MouseEvent.MOUSE_RELEASED, 0, 0, 20, 20, 1, true, MouseEvent.BUTTON3));
      // a step of the chart's date reaches the open window
      JyotishTest.press(jy.ic.btnMonPlus);
      // The month step runs Update.recalc, which retitles the open dasha window.
      assertTrue(d.frame.getTitle().contains("2/1/"));
   }
}
