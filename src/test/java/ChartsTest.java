/*
 * Drives a fresh main window through its menus and event methods and checks varga switching from
 * the menu. It also checks that a Chandra lagna window follows the Moon until it is closed, that
 * the Chalit window opens, and the graha info window and dignity texts. Charts are set with the
 * JyotishTest helpers, and all frames are disposed after each test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.WindowEvent;

import org.junit.After;
import org.junit.Test;

// Divisional charts, the Chandra lagna window and the graha info window
public class ChartsTest {
   /**
    * A new window with English messages for each test.
    */
   Jyotish jy = new Jyotish("en", "");

   @After
   public void closeWindows() {
      // Also disposes child frames opened by showWindow and the info window.
      for (Frame f : Frame.getFrames()) f.dispose();
   }

   Kundali lastChart() {
      // showWindow appends each new view, so the last element is the one just opened.
      return (Kundali) jy.views.lastElement();
   }

   @Test
   public void vargaFromMenu() {
      JyotishTest.setChart(jy, "1/1/2000", "12:00 PM", 0, 0, 0);
      JyotishTest.menu(jy, "D9");
      assertEquals(9, jy.kundali.getVarga());
      assertTrue(jy.getTitle().contains("D9"));
      // each graha is counted in the house of its navamsha rashi, counted from the navamsha lagna
      Grahas g = jy.grahas;
      // The navamsha lagna's rashi, counted from 0; a graha's house then follows, e.g. lagna index
      // 3 and graha index 1 give (1 - 3 + 12) % 12 + 1 = 11.
      int lagna = (int) (g.pos[0] * 9 % 360 / 30);
      for (int i = 1; i < 10; i++) {
         int house = ((int) (g.pos[i] * 9 % 360 / 30) - lagna + 12) % 12 + 1;
         // With correction 0, house limits coincide with rashi limits.
         assertTrue(g.grahaCntInHouse(house, 9, 0) > 0);
      }
      JyotishTest.menu(jy, "D1");
      assertEquals(1, jy.kundali.getVarga());
   }

   @Test
   public void chandraLagnaFollowsMoon() throws Exception {
      JyotishTest.setChart(jy, "1/1/2000", "12:00 PM", 0, 0, 0);
      JyotishTest.menu(jy, "chandra");
      Kundali k = lastChart();
      assertEquals(7, k.lagna);  // Moon in Libra
      // At about 13 degrees a day, three day steps carry the Moon out of Libra.
      for (int i = 0; i < 3; i++) JyotishTest.press(jy.ic.btnTagPlus);
      assertEquals(jy.grahas.rashiOfGraha[2], k.lagna);
      assertNotEquals(7, k.lagna);
      assertTrue(k.frame.getTitle().contains("1/4/"));
      k.frame.dispatchEvent(new WindowEvent(k.frame, WindowEvent.WINDOW_CLOSING));
      // An empty task run on the event thread returns only after the queued windowClosed event is
      // handled.
      EventQueue.invokeAndWait(() -> { });  // the window closed event
      JyotishTest.press(jy.ic.btnTagPlus);
      assertFalse(jy.views.contains(k));
      assertTrue(k.frame.getTitle().contains("1/4/"));
   }

   @Test
   public void chalitWindow() {
      JyotishTest.menu(jy, "chalit");
      Kundali k = lastChart();
      assertTrue(k.isChalit() && k.getVarga() == 1);
      assertTrue(k.frame.isVisible());
   }

   @Test
   public void grahaInfo() {
      JyotishTest.setChart(jy, "5/10/2025", "12:00 PM", 0, 0, 0);
      jy.setVisible(true);
      // ID 9404 is a press on a graha; "Sk" is Venus.
      jy.itemSelected(new KundaliEvent(jy.kundali, jy.grahas, "Sk", 1, 100, 100, 9404));
      assertEquals("Venus", jy.info.lblGraha.getText());
      // On this date Venus stands in rashi 12, its uchcha.
      assertTrue(jy.info.taDignity.getText().startsWith("Rashi 12  "));
      assertTrue(jy.info.taDignity.getText().endsWith("exalted (uchcha)"));
      assertTrue(jy.info.isVisible());
      // itemSelected returns on release before reading grahas, so null values are fine here.
      jy.itemSelected(new KundaliEvent(jy.kundali, null, null, 1, -1, -1, 9406));
      assertFalse(jy.info.isVisible());
      // ID 9405 is a press beside a graha, reported as the Lagna.
      jy.itemSelected(new KundaliEvent(jy.kundali, jy.grahas, "LAGNA", 1, 100, 100, 9405));
      assertEquals("Lagna", jy.info.lblGraha.getText());

      // 190.5° is rashi 7 at 10°30'; index 0 has uchcha 1, so 7 is its nicha.
      assertEquals("Rashi 7  10" + jy.nls.degsign + "30'\ndebilitated (nicha)", jy.dignity(190.5, 0, 1));
      // Index 2 has own rashis 1 and 8.
      assertEquals("Rashi 8  0" + jy.nls.degsign + "00'\nown rashi", jy.dignity(210, 2, 1));
      // Index 0 has no dignity in rashi 8.
      assertEquals("Rashi 8  0" + jy.nls.degsign + "00'", jy.dignity(210, 0, 1));
      // in D9 the place is pos * 9 mod 360: 20 deg gives Libra 0, own rashi of Venus
      assertEquals("Rashi 7  0" + jy.nls.degsign + "00'\nown rashi", jy.dignity(20, 5, 9));
   }
}
