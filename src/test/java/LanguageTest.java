/*
 * Checks that the language menu relabels the main window, its input fields and the town and dasha
 * views that are already open, and that dates are then read and shown in the chosen locale.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;

import org.junit.After;
import org.junit.Test;

public class LanguageTest {
   @After
   public void closeWindows() {
      // Disposes every AWT frame after each test, so windows opened by one test do not stay open
      // into the next.
      for (Frame f : Frame.getFrames()) f.dispose();
   }

   @Test
   public void switchToGermanAndBack() {
      Jyotish jy = new Jyotish("en", "");
      JyotishTest.setChart(jy, "1/1/2000", "12:00 PM", 0, 0, 0);
      JyotishTest.menu(jy, "towns");
      // The view opened by a menu command is the last one added to views.
      Orte o = (Orte) jy.views.lastElement();
      JyotishTest.menu(jy, "dasha");
      Dasha d = (Dasha) jy.views.lastElement();

      JyotishTest.menu(jy, "de");
      assertEquals("Datei", jy.getMenuBar().getMenu(0).getLabel());
      assertEquals("Datum", jy.ic.labels[0].getText());
      assertEquals("Sa., 01.01.+2000", jy.ic.tfDate.getText());
      assertEquals("12:00", jy.ic.tfTime.getText());
      assertEquals("Kontinent", o.mSelect.getLabel());
      assertEquals("Europa", o.miEurope.getLabel());
      assertEquals("Heute", d.miNow.getLabel());
      assertTrue(o.frame.getTitle().startsWith("Orte"));
      JyotishTest.type(jy.ic.tfDate, "2.1.2000");
      // The German field reads day first, so 2.1.2000 is 2 January; 2451546.0 is noon of that day,
      // so the time of 12:00 is kept.
      assertEquals(2451546.0, jy.swedate.getJulDay(), 1e-9);

      JyotishTest.menu(jy, "en");
      assertEquals("File", jy.getMenuBar().getMenu(0).getLabel());
      // The date typed in German stays, now shown month first.
      assertEquals("Sun, 1/2/+2000", jy.ic.tfDate.getText());
      assertEquals("Continent", o.mSelect.getLabel());
      assertEquals("Today", d.miNow.getLabel());
   }

   @Test
   public void startsInGerman() {
      Jyotish jy = new Jyotish("de", "DE");
      assertEquals("Sprache", jy.getMenuBar().getMenu(4).getLabel());
      assertEquals("Sonne", jy.nls.grNames[1]);
   }
}
