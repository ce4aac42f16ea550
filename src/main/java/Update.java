// Neuberechnung der Grahas und Auffrischen aller offenen Ansichten
class Update {
   static void recalc(Jyotish jy) {
      // Grahas are recomputed first so that every view below reads the new positions.
      jy.grahas.calc(jy.swedate, jy.geolat, jy.geolon);
      // The shared title part is place, local date and local time.
      String name = jy.ort + "  " + jy.nls.df.format(jy.nls.gc.getTime()) + " " + jy.nls.dtf.format(jy.nls.gc.getTime());
      for (int i = 0; i < jy.views.size(); i++) {
         Object v = jy.views.elementAt(i);
         if (v instanceof Kundali) {
            Kundali k = (Kundali) v;
            // Chandra-Lagna folgt dem Mond
            if (k.useFixedLagna) k.setLagna(jy.grahas.rashiOfGraha[2]);
            k.setOrt(jy.ort);
            // Chalit charts get no D prefix.
            k.setWName((k.isChalit() ? "" : "D" + k.getVarga() + "  ") + name);
            k.repaint();
         } else if (v instanceof Dasha) {
            ((Dasha) v).recalc();
            ((Dasha) v).setWName(name);
         } else if (v instanceof Orte) ((Orte) v).setWName(jy.ort);
      }
      // The positions panel is not in views, so it is repainted separately.
      jy.positions.cv.repaint();
   }
}
