/*
 * Main window that holds the chart state, which is swedate in UT, zone, DST flag and place, and
 * that Update.recalc reads. Typed or stepped input in InputCanvas goes through setKundaliParams
 * into swedate. Update.recalc then recomputes grahas and refreshes every view in views. Menu
 * commands switch the main chart's varga, change the language or open extra frames through
 * showWindow, which keeps each view in views until its frame closes. labels maps each menu and
 * item to its message key so that setLanguage can relabel them. As KundaliListener, it shows a
 * GrahaInfoWindow with the dignity of the pressed graha.
 */
import java.awt.BorderLayout;
import java.awt.CheckboxMenuItem;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

import swisseph.SweDate;

// Hauptfenster: Eingabe, Rashi-Kundali und Positionsliste; Menüs für weitere Fenster
public class Jyotish extends Frame implements ActionListener, ItemListener, KundaliListener {
   /**
    * Julian day of the Unix epoch, used to turn Julian days into java Date milliseconds.
    */
   static final double jd0 = 2440587.5;  // 1970-01-01 00:00 UT
   /**
    * Each division becomes a Varga item with action command "D" plus the number.
    */
   static final int[] vargas = { 1, 2, 3, 4, 7, 9, 10, 12, 16, 20, 24, 27, 30, 40, 45, 60 };
   // Uchcha-Rashi von Sy .. Kt; Nicha ist der gegenüberliegende Rashi
   static final int[] uchcha = { 1, 2, 10, 6, 4, 12, 7, 2, 8 };
   /**
    * Indexed like uchcha; indices 7 and 8 map to pos[8] and pos[9], the nodes, and have no own
    * rashi.
    */
   static final int[][] ownRashis = { { 5 }, { 4 }, { 1, 8 }, { 3, 6 }, { 9, 12 }, { 2, 7 }, { 10, 11 }, {}, {} };

   NLS nls;
   SweDate swedate;  // Zeitpunkt des Horoskops in UT
   double zeitzone;  // Stunden östlich von Greenwich
   int sommerzeit;   // 0 oder 1 Stunde
   double geolat, geolon;
   String ort;
   /**
    * Set by the Rollover checkbox item through itemStateChanged.
    */
   boolean rollover = true;
   Grahas grahas = new Grahas();
   InputCanvas ic;
   Kundali kundali;
   Positions positions;
   /**
    * Element 0 is the main kundali, added in the constructor and never removed.
    */
   Vector views = new Vector();  // offene Kundalis, Dashas und Ortslisten
   Hashtable labels = new Hashtable();  // MenuItem -> Schlüssel in langs
   GrahaInfoWindow info;

   public static void main(String[] args) {
      // Missing arguments are passed to NLS as empty strings.
      new Jyotish(args.length > 0 ? args[0] : "", args.length > 1 ? args[1] : "").setVisible(true);
   }

   Jyotish(String language, String country) {
      nls = new NLS(language, country, false);
      setFont(new Font("SansSerif", Font.PLAIN, 12));
      ic = new InputCanvas(this);
      kundali = new Kundali(this, "Jyotish", grahas, 1, true, nls);
      kundali.addKundaliListener(this);
      views.addElement(kundali);
      positions = new Positions(this, this);
      Panel top = new Panel(new BorderLayout());
      top.add(new MenuLineCv(), BorderLayout.NORTH);
      top.add(ic, BorderLayout.CENTER);
      add(top, BorderLayout.NORTH);
      add(kundali, BorderLayout.CENTER);
      add(positions, BorderLayout.EAST);

      MenuBar mb = new MenuBar();
      Menu m = menu(mb, "file");
      item(m, new MenuItem(), "quit", "quit");
      m = menu(mb, "options");
      // No action command, so toggling reaches itemStateChanged and not actionPerformed.
      CheckboxMenuItem cb = (CheckboxMenuItem) item(m, new CheckboxMenuItem("", rollover), "rollover", null);
      cb.addItemListener(this);
      m = menu(mb, "varga");
      // These labels are not entered in labels, so they stay unchanged on a language change.
      for (int i = 0; i < vargas.length; i++) item(m, new MenuItem("D" + vargas[i]), null, "D" + vargas[i]);
      m = menu(mb, "windows");
      item(m, new MenuItem(), "chalit", "chalit");
      item(m, new MenuItem(), "chandralagna", "chandra");
      item(m, new MenuItem(), "dasha", "dasha");
      item(m, new MenuItem(), "townlist", "towns");
      m = menu(mb, "language");
      item(m, new MenuItem("English"), null, "en");
      item(m, new MenuItem("Deutsch"), null, "de");
      setMenuBar(mb);
      addWindowListener(new WindowAdapter() {
         public void windowClosing(WindowEvent e) {
            System.exit(0);
         }
      });

      // Start: jetzt, in Greenwich
      GregorianCalendar now = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
      // clear zeroes the fields that set does not touch, such as milliseconds, before the current
      // UTC wall time is copied into nls.gc.
      nls.gc.clear();
      nls.gc.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH),
                 now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), 0);
      ic.updateTime(nls.gc);
      // Must follow updateTime: setOrt runs setKundaliParams, which parses the date and time just
      // written, and then recalc, giving the first chart at zone 0.
      ic.setOrt("GB-Greenwich", 51.48, 0, 0);
      setSize(900, 560);
   }

   Menu menu(MenuBar mb, String key) {
      Menu m = new Menu();
      labels.put(m, key);
      m.setLabel(nls.msg.getString(key));
      mb.add(m);
      return m;
   }

   MenuItem item(Menu m, MenuItem mi, String key, String command) {
      if (key != null) {
         labels.put(mi, key);
         mi.setLabel(nls.msg.getString(key));
      }
      if (command != null) {
         mi.setActionCommand(command);
         mi.addActionListener(this);
      }
      m.add(mi);
      return mi;
   }

   public void actionPerformed(ActionEvent e) {
      String c = e.getActionCommand();
      if (c.equals("quit")) System.exit(0);
      else if (c.startsWith("D")) {
         // "D9" gives 9.
         kundali.setVarga(Integer.parseInt(c.substring(1)));
         Update.recalc(this);
      } else if (c.equals("en") || c.equals("de")) setLanguage(c);
      else {
         Frame f = new Frame();
         // Each extra view gets its own new Frame, which also serves as the parent passed to the
         // view.
         if (c.equals("chalit"))
            showWindow(f, new Kundali(f, "Chalit", grahas, 1, true, true, nls), 400, 400);
         else if (c.equals("chandra"))
            showWindow(f, new Kundali(f, "Chandra lagna", grahas, 1, grahas.rashiOfGraha[2], true, nls), 400, 400);
         else if (c.equals("dasha"))
            showWindow(f, new Dasha(nls, f, grahas), 300, 450);
         else if (c.equals("towns"))
            showWindow(f, new Orte(f, ic), 450, 500);
      }
   }

   public void itemStateChanged(ItemEvent e) {
      // true only for SELECTED; a deselect sets false.
      rollover = e.getStateChange() == ItemEvent.SELECTED;
   }

   // Zeigt eine Ansicht in ihrem Fenster; sie wird bis zum Schließen von Update.recalc aufgefrischt
   void showWindow(final Frame f, final Component c, int w, int h) {
      f.setFont(getFont());
      f.add(c);
      // Lets a press in the new chart open the info window.
      if (c instanceof Kundali) ((Kundali) c).addKundaliListener(this);
      views.addElement(c);
      // Recalculates at once, so the new view shows the current chart and its title.
      Update.recalc(this);
      f.addWindowListener(new WindowAdapter() {
         public void windowClosing(WindowEvent e) {
            // dispose leads to windowClosed below, where the view leaves views; ChartsTest waits
            // for that event before checking.
            f.dispose();
         }

         public void windowClosed(WindowEvent e) {
            // After removal, recalc no longer touches the view, so its title keeps the last value.
            views.removeElement(c);
            if (c instanceof Kundali) ((Kundali) c).removeKundaliListener(Jyotish.this);
         }
      });
      f.setSize(w, h);
      f.setVisible(true);
   }

   void setLanguage(String language) {
      // The country is reset to empty.
      nls.updateLocale(language, "", true);
      for (Enumeration e = labels.keys(); e.hasMoreElements();) {
         // The keys include Menu objects too, which extend MenuItem, so one cast serves both.
         MenuItem mi = (MenuItem) e.nextElement();
         mi.setLabel(nls.msg.getString((String) labels.get(mi)));
      }
      ic.updateLanguage();
      // The fields are rewritten in the new locale's formats, since setKundaliParams parses them
      // with nls formats.
      ic.updateTime(nls.gc);
      ic.showOrt();
      for (int i = 0; i < views.size(); i++) {
         Object v = views.elementAt(i);
         if (v instanceof Dasha) ((Dasha) v).updateLanguage();
         if (v instanceof Orte) ((Orte) v).updateLanguage();
      }
      // Label widths change with the language, so the layout is redone.
      validate();
      Update.recalc(this);
   }

   /**
    * Reads the input fields into swedate, zone, daylight saving and place. A field that is empty or
    * can't be read keeps its last good value and is written back.
    */
   void setKundaliParams() {
      // Fallback for date and time fields that cannot be parsed.
      Date last = nls.gc.getTime();
      Calendar d = new GregorianCalendar(), t = new GregorianCalendar();
      // The formats are tried in order, and the first that parses wins.
      d.setTime(parse(ic.tfDate, last, new DateFormat[] { nls.df, nls.dfp, nls.dfpw }));
      t.setTime(parse(ic.tfTime, last, new DateFormat[] { nls.dtf, nls.dtfd }));
      zeitzone = number(ic.tfZone, zeitzone);
      geolat = number(ic.tfLat, geolat);
      geolon = number(ic.tfLon, geolon);
      sommerzeit = ic.cbDST.getState() ? 1 : 0;
      // An empty place field keeps the old name.
      if (ic.tfOrt.getText().trim().length() > 0) ort = ic.tfOrt.getText().trim();

      // clear also resets ERA, which set(y, m, d, h, min, s) does not touch, so the era is set
      // separately.
      nls.gc.clear();
      nls.gc.set(Calendar.ERA, d.get(Calendar.ERA));
      nls.gc.set(d.get(Calendar.YEAR), d.get(Calendar.MONTH), d.get(Calendar.DAY_OF_MONTH),
                 t.get(Calendar.HOUR_OF_DAY), t.get(Calendar.MINUTE), 0);
      // A BC year n becomes astronomical year 1 - n; e.g. 1 BC gives 0 and 44 BC gives -43.
      int year = d.get(Calendar.ERA) == GregorianCalendar.AD ? d.get(Calendar.YEAR) : 1 - d.get(Calendar.YEAR);
      // The hour in UT is local hours minus zone minus DST, e.g. 6:30 with zone 5.5 gives 1.0 h.
      // The month is 1-based here but 0-based in Calendar.
      swedate = new SweDate(year, d.get(Calendar.MONTH) + 1, d.get(Calendar.DAY_OF_MONTH),
                            t.get(Calendar.HOUR_OF_DAY) + t.get(Calendar.MINUTE) / 60.0 - zeitzone - sommerzeit);
      // vor der gregorianischen Umstellung gilt der julianische Kalender, wie in MListener
      if (nls.gc.getTime().before(nls.gc.getGregorianChange())) swedate.setCalendarType(false, true);
      // Writes back the values actually used, so a rejected field shows its last good value again.
      ic.updateTime(nls.gc);
      ic.showOrt();
   }

   Date parse(TextField tf, Date last, DateFormat[] formats) {
      for (int i = 0; i < formats.length; i++) {
         try {
            // DateFormat.parse throws ParseException when the text start does not match, e.g. for
            // an empty field.
            return formats[i].parse(tf.getText().trim());
         } catch (ParseException e) {
         }
      }
      // When every format fails, the result is the time from before this edit.
      return last;
   }

   double number(TextField tf, double last) {
      try {
         // "north" cannot be parsed and keeps the last value, which showOrt writes back.
         return nls.nf.parse(tf.getText().trim()).doubleValue();
      } catch (ParseException e) {
         return last;
      }
   }

   // Graha-Info beim Druck auf ein Kundali, beim Loslassen wieder verbergen
   public void itemSelected(KundaliEvent e) {
      // Any open info window is closed first, so at most one exists.
      if (info != null) info.dispose();
      // A release only hides the window.
      if (e.getID() == KundaliEvent.RELEASED) return;
      Kundali k = (Kundali) e.getSource();
      // "LAGNA" is not in grAbb, so g is -1, and g + 1 selects the Lagna name and pos[0]; dignity
      // with -1 returns only rashi and degrees.
      int g = Arrays.asList(nls.grAbb).indexOf(e.graha);
      info = new GrahaInfoWindow(k.frame);
      info.lblGraha.setText(nls.grNames[g + 1]);
      info.taDignity.setText(dignity(e.grahas.pos[g + 1], g, e.division));
      info.pack();
      Point p = k.getLocationOnScreen();
      // e.x and e.y are relative to the kundali, so its screen position is added.
      info.setLocation(p.x + e.x, p.y + e.y);
      info.setVisible(true);
   }

   // Rashi und Grad im Varga, dazu Uchcha, Nicha oder eigener Rashi
   String dignity(double pos, int graha, int division) {
      // Place in the varga is longitude times division mod 360; e.g. 20° in D9 gives 180°, which
      // is rashi 7 at 0°.
      double p = (pos * division) % 360;
      int rashi = (int) (p / 30) + 1;
      String s = nls.msg.getString("rashi") + " " + rashi + "  " + CvPositions.dms(nls, p % 30, false);
      if (graha < 0) return s;
      if (rashi == uchcha[graha]) return s + "\n" + nls.msg.getString("exalted");
      // (u + 5) % 12 + 1 is the rashi opposite u: 1 gives 7, 7 gives 1, and 12 gives 6.
      if (rashi == (uchcha[graha] + 5) % 12 + 1) return s + "\n" + nls.msg.getString("debilitated");
      for (int i = 0; i < ownRashis[graha].length; i++)
         if (rashi == ownRashis[graha][i]) return s + "\n" + nls.msg.getString("ownrashi");
      return s;
   }
}
