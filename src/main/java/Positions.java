/*
 * Wraps the CvPositions canvas in a scroll pane whose size hints follow the canvas.
 */
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.ScrollPane;

public class Positions extends ScrollPane {

    // scrollable canvas showing the positions
    public CvPositions cv;

    public Dimension getMinimumSize() {
        return new Dimension(10 + getInsets().left + getInsets().right,
                             10 + getInsets().top + getInsets().bottom);
    }

    /**
     * Adds the insets so the whole canvas fits without scrollbars at the preferred size.
     */
    public Dimension getPreferredSize() {
        int width = cv.getPreferredSize().width + getInsets().left +
                    getInsets().right;
        int height = cv.getPreferredSize().height + getInsets().top +
                     getInsets().bottom;
        return new Dimension(width, height);
    }

    public Dimension getMaximumSize() {
        return cv.getMaximumSize();
    }

    public Positions (Jyotish jy, Frame of) {
        cv = new CvPositions (jy, of);
        add(cv);
        // Arrow clicks scroll by 15 pixels.
        getVAdjustable().setUnitIncrement(15);
        getHAdjustable().setUnitIncrement(15);
    }

}
