/*
 * Builds an undecorated window owned by the given frame, with a label above a read-only text area
 * of 6 rows and 40 columns without scrollbars, both left-aligned and public for other code to
 * fill.
 */
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.TextArea;
import java.awt.Window;

public class GrahaInfoWindow extends Window {
	public Label lblGraha = new Label("<Graha>");
	public TextArea taDignity = new TextArea("", 6, 40, TextArea.SCROLLBARS_NONE);

	public GrahaInfoWindow(Frame f) {
		super(f);
		GridBagLayout lm;
		GridBagConstraints cn;
		lm = new GridBagLayout();
		cn = new GridBagConstraints();
		setLayout(lm);
		cn.anchor = GridBagConstraints.WEST;
		lm.setConstraints(lblGraha, cn);
		add(lblGraha, cn);
		cn.gridy = 1;
		lm.setConstraints(taDignity, cn);
		add(taDignity, cn);
		taDignity.setEditable(false);
	}
}
