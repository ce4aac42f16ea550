import org.jastronomy.jsofa.JSOFA;
import org.jastronomy.jsofa.JSOFAIllegalParameter;

import swisseph.SweDate;

// Siderische Längen (Lahiri) von Lagna und den neun Grahas, berechnet mit JSOFA
public class Grahas {
   static final double DJ00 = 2451545.0;  // J2000.0
   // Planeten für pos[3..7] (Ma, Bu, Gu, Sk, Sa) in der Nummerierung von jauPlan94
   static final int[] plan94 = { 4, 1, 5, 2, 6 };

   // Index 0 ist das Lagna, 1..9 die Grahas in der Reihenfolge von NLS.grNames
   double[] pos = new double[10];
   boolean[] retr = new boolean[10];
   int[] rashiOfGraha = new int[10];
   SortedPositions spos = new SortedPositions();
   SweDate sDate;

   // Die neun Grahas nach aufsteigender Länge; graha ist der Index in NLS.grAbb
   static class SortedPositions {
      double[] pos = new double[9];
      int[] graha = new int[9];
   }

   void calc(SweDate sd, double geolat, double geolon) {
      sDate = sd;
      double ut = sd.getJulDay() - DJ00;
      // t is in Julian centuries from J2000, and u adds the 1.8 centuries from 1820 to 2000. At
      // J2000, TT - UT = 32 * 1.8² - 20 = 83.68 s.
      double t = ut / 36525;
      // TT - UT nach der Parabel von Morrison und Stephenson, u = (Jahr - 1820) / 100
      double u = t + 1.8;
      double tt = ut + (32 * u * u - 20) / 86400;
      double ayanamsha = (85885.5 + 5028.796195 * t + 1.1054348 * t * t) / 3600;
      double[][] ecm = JSOFA.jauEcm06(DJ00, tt);
      double[][] pvh = new double[2][3], pvb = new double[2][3];
      JSOFA.jauEpv00(DJ00, tt, pvh, pvb);

      // Local sidereal time in radians, used as the right ascension of the meridian.
      double ramc = JSOFA.jauGmst06(DJ00, ut, DJ00, tt) + Math.toRadians(geolon);
      double eps = JSOFA.jauObl06(DJ00, tt);
      pos[0] = Math.toDegrees(Math.atan2(Math.cos(ramc),
            -(Math.sin(ramc) * Math.cos(eps) + Math.tan(Math.toRadians(geolat)) * Math.sin(eps))));
      // Sun: a zero heliocentric position minus the Earth gives the geocentric Sun. The Moon from
      // jauMoon98 is already geocentric, so nothing is subtracted from it.
      setGraha(1, ecm, new double[][] { new double[3], new double[3] }, pvh);
      setGraha(2, ecm, JSOFA.jauMoon98(DJ00, tt), null);
      try {
         for (int i = 0; i < plan94.length; i++)
            setGraha(i + 3, ecm, JSOFA.jauPlan94(DJ00, tt, plan94[i]), pvh);
      } catch (JSOFAIllegalParameter e) {
         throw new IllegalStateException(e);
      }
      // mittlerer Mondknoten, Ketu gegenüber; beide immer rückläufig
      pos[8] = Math.toDegrees(JSOFA.jauFaom03(tt / 36525));
      pos[9] = pos[8] + 180;
      retr[8] = retr[9] = true;

      for (int i = 0; i < 10; i++) {
         // Java's % keeps the sign of the dividend, so + 360 and a second % 360 map -30 to 330.
         // The rashi is then 1..12.
         pos[i] = ((pos[i] - ayanamsha) % 360 + 360) % 360;
         rashiOfGraha[i] = (int) (pos[i] / 30) + 1;
      }
      // nach Länge sortieren (Einfügen)
      for (int i = 0; i < 9; i++) {
         int j = i;
         // Strict > keeps equal longitudes in input order. graha holds i, the index without the
         // lagna.
         for (; j > 0 && spos.pos[j - 1] > pos[i + 1]; j--) {
            spos.pos[j] = spos.pos[j - 1];
            spos.graha[j] = spos.graha[j - 1];
         }
         spos.pos[j] = pos[i + 1];
         spos.graha[j] = i;
      }
   }

   // Geozentrische Länge der Ekliptik des Datums aus pv (äquatorial J2000) minus Erde (pvh)
   void setGraha(int i, double[][] ecm, double[][] pv, double[][] pvh) {
      double[] p = pv[0].clone(), v = pv[1].clone();
      for (int k = 0; pvh != null && k < 3; k++) {
         p[k] -= pvh[0][k];
         v[k] -= pvh[1][k];
      }
      p = JSOFA.jauRxp(ecm, p);
      v = JSOFA.jauRxp(ecm, v);
      pos[i] = Math.toDegrees(Math.atan2(p[1], p[0]));
      // This is the sign of the z-component of p × v; a negative value means the longitude is
      // decreasing.
      retr[i] = p[0] * v[1] - p[1] * v[0] < 0;
   }

   /**
    * Number of the nine grahas in house 1..12, counted from the lagna's rashi in the division; a
    * house spans 30 degrees from (rashi-1)*30 + correction, as in Kundali.drawGrahas.
    */
   int grahaCntInHouse(int house, int division, double correction) {
      int lagna = ((int) ((pos[0] * division) % 360)) / 30 + 1;
      // Start of the house in the varga. For example, house 10 with lagna rashi 12 gives (20 % 12)
      // * 30 = 240.
      double von = ((house + lagna - 2) % 12) * 30.0 + correction;
      int n = 0;
      for (int i = 1; i < 10; i++) {
         double p = (pos[i] * division) % 360;
         // A correction can push the span past 360 or below 0, so p is also tried one turn up and
         // one turn down.
         if ((p >= von && p < von + 30) || (p + 360 >= von && p + 360 < von + 30)
               || (p - 360 >= von && p - 360 < von + 30))
            n++;
      }
      return n;
   }
}
