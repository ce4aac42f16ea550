/*
 * Canvas with a black background whose layout size is preferred at 1000×10 pixels and may shrink
 * to 100×1.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;

// Schwarze Trennlinie in der Menüleiste
class MenuLineCv extends Canvas {
   public Dimension getMinimumSize() {
      return new Dimension(100,1);
   }
   
   public Dimension getPreferredSize() {
      return new Dimension(1000,10);
   }
   
   MenuLineCv() {
      super();
      setBackground(Color.black);
   }
}
