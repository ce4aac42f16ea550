package swisseph;

/** Stand-in for the Swiss Ephemeris constants class: only the degree sign that NLS reads. */
public class SwissData {
   public static final String ODEGREE_CHAR = "\u00b0";
}
