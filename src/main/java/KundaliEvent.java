import java.awt.AWTEvent;

// Ereignis eines Kundali: Druck auf einen Graha (9404) oder daneben (9405), Loslassen (9406)
public class KundaliEvent extends AWTEvent {
   public static final int RELEASED = 9406;

   Grahas grahas;
   String graha;  // Kürzel aus NLS.grAbb oder "LAGNA"
   /**
    * x and y are offsets from the source Kundali, where itemSelected places the info window.
    */
   int division, x, y;

   public KundaliEvent(Kundali source, Grahas g, String graha, int division, int x, int y, int id) {
      super(source, id);
      grahas = g;
      this.graha = graha;
      this.division = division;
      this.x = x;
      this.y = y;
   }
}
