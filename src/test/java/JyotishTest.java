/*
 * Tests the main window: the J2000 chart against known tropical longitudes and retrograde flags,
 * typed input with its fallbacks and the Julian calendar, and the step buttons with and without
 * rollover. The static helpers type, press, menu and setChart simulate user input without real
 * focus or clicks, and the other tests use them too.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Frame;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;

import org.junit.After;
import org.junit.Test;

// Main window: chart computation, typed input and the step buttons
public class JyotishTest {
   Jyotish jy = new Jyotish("en", "");

   @After
   public void closeWindows() {
      for (Frame f : Frame.getFrames()) f.dispose();
   }

   // types into a field and leaves it
   static void type(TextField tf, String s) {
      tf.setText(s);
      // Calls the field's FListener directly, so no real focus change is needed.
      tf.getFocusListeners()[0].focusLost(new FocusEvent(tf, FocusEvent.FOCUS_LOST));
   }

   static void press(Button b) {
      // Calls the shared MListener directly with a press at (5, 5).
      b.getMouseListeners()[0].mousePressed(new MouseEvent(b, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false));
   }

   // picks the item with this action command from the main window's menus
   static MenuItem menu(Jyotish jy, String command) {
      MenuBar mb = jy.getMenuBar();
      for (int i = 0; i < mb.getMenuCount(); i++)
         for (int j = 0; j < mb.getMenu(i).getItemCount(); j++) {
            MenuItem mi = mb.getMenu(i).getItem(j);
            // MenuItem.getActionCommand falls back to the label when no command was set, so the
            // Rollover item is found by its English label.
            if (command.equals(mi.getActionCommand())) {
               // dispatchEvent delivers to the item's action listeners, here
               // Jyotish.actionPerformed.
               mi.dispatchEvent(new ActionEvent(mi, ActionEvent.ACTION_PERFORMED, command));
               return mi;
            }
         }
      throw new AssertionError(command);
   }

   static void setChart(Jyotish jy, String date, String time, double lat, double lon, double zone) {
      // The place and zone go first, so the date and time read after each field edit use zone 0.
      jy.ic.setOrt("Test", lat, lon, zone);
      type(jy.ic.tfDate, date);
      type(jy.ic.tfTime, time);
   }

   @Test
   public void chartAtJ2000() {
      setChart(jy, "1/1/2000", "12:00 PM", 0, 0, 0);
      // Noon UT on 1 Jan 2000 is J2000.0.
      assertEquals(2451545.0, jy.swedate.getJulDay(), 1e-9);
      // Grahas' ayanamsha at t = 0: 85885.5 / 3600 = 23.857°.
      double lahiri = 23.857;
      // Tropical Sun, Moon and Mercury; index 0 is not checked here.
      double[] tropical = { 0, 280.4, 223.3, 328.0 };
      for (int i = 1; i < tropical.length; i++)
         assertEquals(tropical[i], jy.grahas.pos[i] + lahiri, 0.1);
      // A tropical 11° Aries minus 23.86° gives about 347°, which is Pisces, rashi 12.
      assertEquals(12, jy.grahas.rashiOfGraha[0]);  // tropical ascendant 11 Aries
      assertTrue(jy.grahas.retr[7] && jy.grahas.retr[8] && !jy.grahas.retr[1]);  // Saturn, Rahu
      assertEquals(jy.grahas.pos[8] + 180, jy.grahas.pos[9], 1e-9);
      int n = 0;
      for (int i = 0; i < 9; i++) {
         // Each spos entry is the longitude of its graha, in ascending order.
         assertEquals(jy.grahas.pos[jy.grahas.spos.graha[i] + 1], jy.grahas.spos.pos[i], 0);
         if (i > 0) assertTrue(jy.grahas.spos.pos[i - 1] <= jy.grahas.spos.pos[i]);
         // Houses 1..9 here plus 10..12 below must add up to 9, one house per graha.
         n += jy.grahas.grahaCntInHouse(i + 1, 1, 0);
      }
      // Sun and Mercury in Sagittarius (9), the 10th house from the lagna in Pisces
      assertEquals(2, jy.grahas.grahaCntInHouse(10, 1, 0));
      assertEquals(9, n + jy.grahas.grahaCntInHouse(10, 1, 0) + jy.grahas.grahaCntInHouse(11, 1, 0)
                      + jy.grahas.grahaCntInHouse(12, 1, 0));
   }

   @Test
   public void typedInput() {
      setChart(jy, "3/15/1000", "6:30 AM", 0, 0, 0);
      // before the Gregorian change the date is Julian
      assertEquals(2086381.7708333, jy.swedate.getJulDay(), 1e-6);
      String date = jy.ic.tfDate.getText();
      double sun = jy.grahas.pos[1];
      type(jy.ic.tfDate, "");
      // An empty date keeps the last value and is written back.
      assertEquals(date, jy.ic.tfDate.getText());
      assertEquals(2086381.7708333, jy.swedate.getJulDay(), 1e-6);
      type(jy.ic.tfLat, "north");
      // Unreadable latitude keeps 0.
      assertEquals("0", jy.ic.tfLat.getText());
      type(jy.ic.tfZone, "5.5");
      // Zone 5.5 east makes UT 5.5 hours earlier, and the Sun's longitude is smaller.
      assertEquals(2086381.7708333 - 5.5 / 24, jy.swedate.getJulDay(), 1e-6);
      assertTrue(jy.grahas.pos[1] < sun);
      type(jy.ic.tfOrt, "Ujjain");
      type(jy.ic.tfLon, "75.78");
      assertEquals("Ujjain", jy.ort);
      assertEquals(75.78, jy.geolon, 1e-9);
   }

   @Test
   public void stepping() {
      setChart(jy, "2/10/1600", "12:00 PM", 0, 0, 0);
      press(jy.ic.btnMonPlus);
      assertEquals(3, jy.swedate.getMonth());
      assertEquals(10, jy.swedate.getDay());  // 1600 is a leap year
      assertTrue(jy.ic.tfDate.getText().contains("3/10/"));
      press(jy.ic.btnMonMinus);
      assertEquals(2, jy.swedate.getMonth());
      double jd = jy.swedate.getJulDay();
      Button[] b = { jy.ic.btnTagPlus, jy.ic.btnTagMinus, jy.ic.btnStdPlus, jy.ic.btnStdMinus,
                     jy.ic.btnMinPlus, jy.ic.btnMinMinus };
      // Day, hour and minute steps, in days.
      double[] step = { 1, -1, 1 / 24.0, -1 / 24.0, 1 / 1440.0, -1 / 1440.0 };
      for (int i = 0; i < b.length; i++) {
         press(b[i]);
         assertEquals(jd + step[i], jy.swedate.getJulDay(), 1e-6);
         jd = jy.swedate.getJulDay();
      }
      // without rollover an hour step across midnight keeps the date
      MenuItem rollover = menu(jy, "Rollover");
      ((java.awt.CheckboxMenuItem) rollover).setState(false);
      // setState does not fire listeners, so the ItemEvent is dispatched to reach itemStateChanged
      // and clear rollover.
      rollover.dispatchEvent(new java.awt.event.ItemEvent((java.awt.CheckboxMenuItem) rollover,
            java.awt.event.ItemEvent.ITEM_STATE_CHANGED, "Rollover", java.awt.event.ItemEvent.DESELECTED));
      type(jy.ic.tfTime, "11:30 PM");
      press(jy.ic.btnStdPlus);
      // 11:30 PM plus one hour wraps to 12:30 AM on the same day.
      assertEquals("12:30 AM", jy.ic.tfTime.getText());
      assertEquals(10, jy.swedate.getDay());
   }
}
