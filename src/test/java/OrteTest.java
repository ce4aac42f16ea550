/*
 * Drives the program's town list view through reading the town file, sorting by name or by
 * country, filtering by continent, and picking a town with keys or a double click. A pick sets the
 * place, latitude and zone in the main input panel. Events are handed straight to the listeners,
 * and the results are read from the view's fields.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import org.junit.After;
import org.junit.Test;

public class OrteTest {
   /**
    * JUnit makes a new test object for each test, so every test starts with its own program
    * window.
    */
   Jyotish jy = new Jyotish("en", "");

   @After
   public void closeWindows() {
      for (Frame f : Frame.getFrames()) f.dispose();
   }

   Orte open() {
      JyotishTest.menu(jy, "towns");
      return (Orte) jy.views.lastElement();
   }

   static void key(OrtsPanel po, int code, char c) {
      // Calls the listener directly with a built key press instead of posting it to the event
      // queue.
      po.keyPressed(new KeyEvent(po, KeyEvent.KEY_PRESSED, 0, 0, code, c));
   }

   @Test
   public void readsTownFile() {
      Orte o = open();
      assertTrue(o.townsAreRead);
      assertEquals(48, o.len);
      assertEquals("Amsterdam", o.townList[0].name);
      assertEquals("Zürich", o.townList[47].name);
      assertEquals("Germany", o.countries.get("D"));
      // Countries are keyed by short codes such as D and IND, and cntrToIdx maps a code to its
      // index in townsPerCountry.
      assertEquals(4, o.townsPerCountry[(Integer) o.cntrToIdx.get("IND")].length);
      assertTrue(o.frame.getTitle().contains("GB-Greenwich"));
      // by country: the countries in the order of their short names
      o.po.changeSortOrder(1);
      assertEquals("Argentina", o.countries.get(o.townList[0].id.substring(1)));
      assertEquals("New York", o.townList[47].name);  // United States last
      // without a frame there is no menu, and the whole world is listed
      Orte bare = new Orte(null, jy.ic);
      assertEquals(48, bare.len);
      bare.po.changeSortOrder(1);
      assertEquals(48, bare.len);
      assertEquals("Argentina", bare.countries.get(bare.townList[0].id.substring(1)));
   }

   @Test
   public void continentFilter() {
      Orte o = open();
      o.miEurope.setState(true);
      o.itemStateChanged(new ItemEvent(o.miEurope, ItemEvent.ITEM_STATE_CHANGED, o.miEurope.getLabel(), ItemEvent.SELECTED));
      assertEquals(19, o.len);  // 17 in Europe, Istanbul and Moscow in Europe and Asia
      assertEquals("Amsterdam", o.townList[0].name);
      assertEquals("Zürich", o.townList[o.len - 1].name);
      // Choosing America replaces the Europe filter instead of adding to it.
      o.itemStateChanged(new ItemEvent(o.miAmerica, ItemEvent.ITEM_STATE_CHANGED, o.miAmerica.getLabel(), ItemEvent.SELECTED));
      assertEquals(9, o.len);  // Honolulu in America and Australia
      assertEquals("Vancouver", o.townList[o.len - 1].name);
   }

   @Test
   public void pickTown() {
      Orte o = open();
      key(o.po, KeyEvent.VK_U, 'u');
      assertEquals("Ujjain", o.townList[o.po.selection].name);
      key(o.po, KeyEvent.VK_V, 'V');  // backward from Ujjain
      // Searching backward wraps past the end of the list, so the last V town, Vienna, is met
      // before Vancouver.
      assertEquals("Vienna", o.townList[o.po.selection].name);
      key(o.po, KeyEvent.VK_ENTER, '\n');
      assertEquals("A-Vienna", jy.ic.tfOrt.getText());
      assertEquals(48.21, jy.geolat, 1e-9);
      assertEquals(1, jy.zeitzone, 0);
      // The stored place keeps its country prefix, here A-, which substring(2) cuts off.
      assertEquals("Vienna", jy.ort.substring(2));
      // a double click on the first row shown picks that town
      o.sb.setValue(0);
      o.po.setSize(300, 400);
      o.po.paint(o.po.getGraphics());
      int h = o.po.getGraphics().getFontMetrics().getHeight();
      // A click count of 2 makes this a double click, and a y of two and a half line heights falls
      // in the first row shown, so Amsterdam, at index 0, is picked.
      o.po.mousePressed(new MouseEvent(o.po, MouseEvent.MOUSE_PRESSED, 0, 0, 200, 2 * h + h / 2, 2, false));
      assertEquals(52.37, jy.geolat, 1e-9);
      assertTrue(jy.kundali.frame.getTitle().contains("NL-Amsterdam"));
   }
}
