/*
 * Builds the input panel from three left-flowing rows: date, time, zone and the DST checkbox; then
 * place, latitude and longitude; then four button pairs around the month, day, hour and minute
 * labels. Each text field reports focus loss to its own FListener, and all eight buttons share one
 * MListener; both are given the Jyotish frame. The checkbox and setOrt go straight to
 * jy.setKundaliParams and then to Update.recalc. Jyotish reads the fields back, so every value
 * written here becomes chart input on the next read.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.GregorianCalendar;

// Eingabe von Datum, Ortszeit, Zone, Sommerzeit und Ort; Knöpfe zum Weiterschalten
public class InputCanvas extends Panel implements ItemListener {
   /**
    * labels[i] shows the message for keys[i], and the constructor places the labels by these
    * indices, so order matters.
    */
   static final String[] keys = { "date", "time", "zone", "place", "latitude", "longitude",
                                  "month", "day", "hour", "minute" };
   Jyotish jy;
   TextField tfDate = new TextField(16), tfTime = new TextField(8), tfZone = new TextField(4),
             tfOrt = new TextField(16), tfLat = new TextField(7), tfLon = new TextField(7);
   Checkbox cbDST = new Checkbox();
   Button btnMonMinus = new Button("<"), btnMonPlus = new Button(">"),
          btnTagMinus = new Button("<"), btnTagPlus = new Button(">"),
          btnStdMinus = new Button("<"), btnStdPlus = new Button(">"),
          btnMinMinus = new Button("<"), btnMinPlus = new Button(">");
   Label[] labels = new Label[keys.length];

   InputCanvas(Jyotish jy) {
      this.jy = jy;
      for (int i = 0; i < keys.length; i++) labels[i] = new Label();
      setLayout(new GridLayout(3, 1));
      row(new Component[] { labels[0], tfDate, labels[1], tfTime, labels[2], tfZone, cbDST });
      row(new Component[] { labels[3], tfOrt, labels[4], tfLat, labels[5], tfLon });
      row(new Component[] { btnMonMinus, labels[6], btnMonPlus, btnTagMinus, labels[7], btnTagPlus,
                            btnStdMinus, labels[8], btnStdPlus, btnMinMinus, labels[9], btnMinPlus });
      TextField[] tf = { tfDate, tfTime, tfZone, tfOrt, tfLat, tfLon };
      // JyotishTest.type calls the first focus listener of a field, which is the one added here.
      for (int i = 0; i < tf.length; i++) tf[i].addFocusListener(new FListener(jy));
      Button[] b = { btnMonMinus, btnMonPlus, btnTagMinus, btnTagPlus, btnStdMinus, btnStdPlus, btnMinMinus, btnMinPlus };
      MListener ml = new MListener(jy);
      for (int i = 0; i < b.length; i++) b[i].addMouseListener(ml);
      cbDST.addItemListener(this);
      // Must run after the labels exist, since it sets their texts.
      updateLanguage();
   }

   void row(Component[] c) {
      Panel p = new Panel(new FlowLayout(FlowLayout.LEFT));
      for (int i = 0; i < c.length; i++) p.add(c[i]);
      add(p);
   }

   void updateLanguage() {
      for (int i = 0; i < keys.length; i++) labels[i].setText(jy.nls.msg.getString(keys[i]));
      cbDST.setLabel(jy.nls.msg.getString("dst"));
   }

   /**
    * Only date and time are written here; the place fields are filled by showOrt.
    */
   void updateTime(GregorianCalendar gc) {
      tfDate.setText(jy.nls.df.format(gc.getTime()));
      tfTime.setText(jy.nls.dtf.format(gc.getTime()));
   }

   // schreibt Ort, Breite, Länge, Zone und Sommerzeit des Horoskops in die Felder
   void showOrt() {
      tfOrt.setText(jy.ort);
      tfLat.setText(jy.nls.nf.format(jy.geolat));
      tfLon.setText(jy.nls.nf.format(jy.geolon));
      tfZone.setText(jy.nls.nf.format(jy.zeitzone));
      // Any non-zero sommerzeit checks the box.
      cbDST.setState(jy.sommerzeit != 0);
   }

   /**
    * The values go into jy before showOrt, because setKundaliParams parses the field texts;
    * without showOrt, the old texts would overwrite the new place.
    */
   public void setOrt(String name, double lat, double lon, double tz) {
      jy.ort = name;
      jy.geolat = lat;
      jy.geolon = lon;
      jy.zeitzone = tz;
      showOrt();
      jy.setKundaliParams();
      Update.recalc(jy);
   }

   /**
    * setKundaliParams reads the new checkbox state, which subtracts one more hour to get UT.
    */
   public void itemStateChanged(ItemEvent e) {
      jy.setKundaliParams();
      Update.recalc(jy);
   }
}
