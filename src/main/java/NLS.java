/*
 * Builds the locale-dependent texts and formats from a language and country: a resource bundle, a
 * number format, date and time formats, and symbol and name strings. The constructor runs
 * updateLocale. That method first calls setDateFormat and then attaches the shared
 * GregorianCalendar gc to dtf and dtfd, so those formats print whatever gc holds.
 */
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;

import swisseph.SwissData;

// Internationalisierung: Sprach- und Ländereinstellung
public class NLS {
   Locale loc;
   ResourceBundle msg;  // Sprachabhängige Texte
   /**
    * Shared calendar. MListener fills it and hands it to df.
    */
   GregorianCalendar gc = new GregorianCalendar();
   NumberFormat nf;
   // Datumsformatierung:  
   DateFormat df, dfp, dfpw;    // Default (plus ewiges Datum)
   DateFormat dtf, dtfl ;       // Default time .. lang
   SimpleDateFormat dtfd;  // für IC-Eingabe

   // Sprachabhängige Strings   
   String degsign, minsign, secsign;   // Grad-, Minuten-, Sekundenzeichen
   String eastletter, westletter, southletter, northletter;
   /**
    * Fixed two-letter abbreviations whose order matches grNames[1] to grNames[9].
    */
   String[] grAbb = { "Sy", "Ch", "Ma", "Bu", "Gu", "Sk", "Sa", "Rh", "Kt" };
   String[] grNames = new String[10];  // Grahanamen


   public void setDateFormat(Locale loc) {
      df = DateFormat.getDateInstance(DateFormat.SHORT, loc);
      dfp = DateFormat.getDateInstance(DateFormat.SHORT, loc);
      dfpw = DateFormat.getDateInstance(DateFormat.SHORT, loc);
      dtf = DateFormat.getTimeInstance(DateFormat.SHORT, loc);
      // dtfl gets a calendar in the UTC zone with zero raw and daylight offset, so its
      // medium-length times print without any zone shift.
      Calendar utc = Calendar.getInstance();  // Kalender, der für die Uhrzeit nur UTC, ohne zonen betrachtet
      TimeZone cal_utc = TimeZone.getTimeZone("UTC");
      if (cal_utc==null) cal_utc = TimeZone.getTimeZone("GMT");
      cal_utc.setRawOffset(0);
      utc.setTimeZone(cal_utc);
      utc.set(Calendar.DST_OFFSET, 0);
      dtfl = DateFormat.getTimeInstance(DateFormat.MEDIUM, (Locale) loc.clone());
      dtfl.setCalendar(utc);
      dtfd = new SimpleDateFormat();
      // Fixed pattern with the hour as 1 to 12 and no am/pm marker, regardless of the locale.
      dtfd.applyPattern("h:mm");

      if (!(df instanceof SimpleDateFormat) || !(dfp instanceof SimpleDateFormat) ||
               !(dfpw instanceof SimpleDateFormat))
         System.err.println("DateFormat is not an instance of SimpleDateFormat!");
      String pat = ((SimpleDateFormat) df).toPattern();
      // Zweistellige Jahreszahl vierstellig machen
      int jpos = pat.indexOf("yy");
      // For a short pattern "M/d/yy", dfpw becomes "M/d/yyyy" and jpos still points to the year.
      // If the pattern already holds yyyy, jpos moves to the first y instead. The G is then
      // inserted at jpos, so df reads "E',' M/d/Gyyyy".
      if (pat.indexOf("yyyy")<0 && jpos>=0) {
         pat = pat.substring(0,jpos)+"yyyy"+pat.substring(jpos+2);
         ((SimpleDateFormat) dfpw).applyPattern(pat);
      } else jpos = pat.indexOf("y");
      // Eramarke vor die Jahreszahl
      pat = pat.substring(0,jpos)+"G"+pat.substring(jpos);
      // Wochentag nur bei df
      ((SimpleDateFormat) df).applyPattern("E',' " + pat);
      ((SimpleDateFormat) dfp).applyPattern(pat);

      // Eras als Vorzeichen darstellen
      DateFormatSymbols dfs = new DateFormatSymbols(loc);
      // With the eras set to "-" and "+", G prints a sign before the year in df and dfp, for
      // example "Tue, 3/5/+1990". dfpw keeps the locale's era names.
      String[] eras = { "-", "+" };
      dfs.setEras(eras);
      ((SimpleDateFormat) df).setDateFormatSymbols(dfs);
      ((SimpleDateFormat) dfp).setDateFormatSymbols(dfs);
   }

   // Sprachabhängige Formatierung der Strings
   void updateLocale(String language, String country, boolean rerun) {
      // An empty language falls back to the platform default locale.
      loc = new Locale(language, country);
      if (language==null || language.equals("")) loc = Locale.getDefault();
      // Texts come from the bundle family named langs. A missing bundle or key throws
      // MissingResourceException here or in the lookups below.
      msg = ResourceBundle.getBundle( "langs", loc );
      nf = NumberFormat.getInstance(loc);

      setDateFormat(loc);
      dtf.setCalendar(gc);  // Calendar erst nach setDateFormat setzen
      dtfd.setCalendar(gc);
      String jv = "";
      try {
         // A SecurityException leaves jv empty, so the degree sign then comes from the bundle.
         // Version strings starting with 1.0 or 1.1 take the character from SwissData instead.
         jv = System.getProperties().getProperty("java.version");
      } catch (SecurityException ex) {}
      // Wenn möglich Sonderzeichen aus msg holen, sonst Standardwert aus SwissData verwenden
      if (jv.startsWith("1.0") || jv.startsWith("1.1"))
         degsign = (new SwissData()).ODEGREE_CHAR;
         else degsign = msg.getString("degreesign");
      minsign = msg.getString("minutesign");
      secsign = msg.getString("secondsign");
      eastletter = msg.getString("eastletter");
      westletter = msg.getString("westletter");
      northletter = msg.getString("northletter");
      southletter = msg.getString("southletter");
      // Index 0 holds lgName, and indices 1 to 9 follow the order of grAbb.
      grNames[0] = msg.getString("lgName");
      grNames[1] = msg.getString("syName");
      grNames[2] = msg.getString("chName");
      grNames[3] = msg.getString("maName");
      grNames[4] = msg.getString("buName");
      grNames[5] = msg.getString("guName");
      grNames[6] = msg.getString("skName");
      grNames[7] = msg.getString("saName");
      grNames[8] = msg.getString("rhName");
      grNames[9] = msg.getString("ktName");
   }
   
   public NLS(String language, String country, boolean rerun) {
      updateLocale(language, country, rerun);
   }
}
