/*
 * Callback through which Jyotish receives presses and releases from a Kundali.
 */
import java.util.EventListener;

public interface KundaliListener extends EventListener {
   void itemSelected(KundaliEvent e);
}
