/*
 * Selects a text component's whole text on focus, and on a non-temporary focus loss calls
 * jy.setKundaliParams, then Update.recalc(jy).
 */
import java.awt.TextComponent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class FListener implements FocusListener {
	private Jyotish jy;

	public void focusGained(FocusEvent fe) {
		((TextComponent) fe.getSource()).selectAll();
	}

	public void focusLost(FocusEvent fe) {
		if (!fe.isTemporary()) {
			jy.setKundaliParams();
			Update.recalc(jy);
		}
	}

	public FListener(Jyotish j) {
		jy = j;
	}
}
