/*
 * Shows the town list as two scrolled columns, country on the left and town on the right, with a
 * strip of two sort buttons on top and a draggable separator between the columns. All list data
 * lives in the shared Orte object. townList and len hold the rows, countries and sCountries are
 * looked up with the id minus its first character, and the scrollbar sb holds the index of the top
 * visible row. paint computes maxLines and configures sb, then the mouse and key handlers read
 * maxLines and x2 from the last paint, move selection and sb, and repaint. A double click or Enter
 * passes the selected row to setOrt, and a click on a sort button rebuilds the list through
 * makeList.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Shape;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

class OrtsPanel extends Panel
        implements MouseListener, MouseMotionListener, KeyListener {

    /**
     * Shared list state; every method reaches rows, fonts, scrollbar, search mode and sort order
     * through it.
     */
    Orte or;
    /**
     * Index into or.townList of the highlighted row; it becomes -1 when paint or End finds an
     * empty list.
     */
    int selection = 0;
    /**
     * Rows that fit below the button strip, set by paint; it stays -1 until the first paint
     * computes it.
     */
    int maxLines = -1;
    /**
     * X position of the column separator in pixels; a value of zero or less, or one at or past the
     * scrollbar, makes paint reset it to the middle of the list area.
     */
    int x2 = -1;

    // Jumps to the next (lower case letter) or previous (upper case letter)
    // entry starting with the given letter

    boolean scrollToLetter(char letter) {
        int step = 0;
        boolean isUpper = Character.isUpperCase(letter);
        char lowLetter = Character.toLowerCase(letter);
        // The search runs on a copy, so selection only changes when a match is found and keeps its
        // old value otherwise.
        int tempSelection = selection;

        // scan 0 matches on the first character of the town's sname; any other value matches on
        // the first character of the row's sCountries entry.
        if (or.scan == 0) {

            if (isUpper) {
                // find previous entry by town name
                for (step = or.len; step >= 0;) {
                    // The test comes before the decrement, so the loop makes len + 1 tries and
                    // wraps from row 0 to the last row; with len 5 and selection 3 the rows tried
                    // are 2, 1, 0, 4, 3, 2.
                    step--;
                    tempSelection--;
                    if (tempSelection < 0) tempSelection += or.len;
                    // The comparison is with the lower-cased letter, so a row matches only if its
                    // sname begins with exactly that lower-case character.
                    char c = or.townList[tempSelection].sname.charAt(0);
                    if (c == lowLetter) {
                        selection = tempSelection;
                        return true;
                    }
                }
            }
            else {
                // find next entry by town name
                for (step = 0; step < or.len; step++) {
                    // Wraps past the last row to row 0; with len 5 and selection 3 the rows tried
                    // are 4, 0, 1, 2, 3, so the current row is tried last and matches only when no
                    // other row does.
                    tempSelection++;
                    if (tempSelection >= or.len)
                        tempSelection -= or.len;
                    char c = or.townList[tempSelection].sname.charAt(0);
                    if (c == lowLetter) {
                        selection = tempSelection;
                        return true;
                    }
                }
            }
        }

        else {

            // search by country

            // sorted by country and active city is already in desired letter group
            if (or.orteSortOrder == 1 &&
                ((String)or.sCountries.get(
                or.townList[selection].id.substring(1))).charAt(0) == lowLetter) {
                // The countries value names the group of the current row; because the list is
                // sorted by country here, rows with the same value sit next to each other.
                String s = (String)or.countries.get(
                    or.townList[tempSelection].id.substring(1));
                if (isUpper) {

                    // find previous occurence of this letter group
                    // 1st find out, where current group starts
                    while ((tempSelection >= 0) &&
                        ((String)or.countries.get(
                        or.townList[tempSelection--].id.substring(1)))
                        .equals(s));
                    // The post-decrement leaves the index one below the first row of another
                    // country, so this increment lands on the last row of the previous group; if
                    // the walk ran off the top, it lands on row 0 instead.
                    tempSelection++;

                    // 2nd find out, where previous group starts
                    s = (String)or.countries.get(
                        or.townList[tempSelection].id.substring(1));
                    // Walks back over the whole group named by s; when the current group starts at
                    // row 0, s is that group again and the check below selects row 0.
                    while ((tempSelection >= 0) &&
                        ((String)or.countries.get(
                        or.townList[tempSelection].id.substring(1)))
                        .equals(s)) tempSelection--;
                    // Steps past the row from the other group, or past the top, to the first row
                    // of the previous group.
                    tempSelection++;

                    // 3rd find out, if previous group starts with desired letter
                    if (tempSelection >= 0 && ((String)or.sCountries.get(
                        or.townList[tempSelection].id.substring(1)))
                        .charAt(0) == lowLetter &&
                        ((String)or.countries.get(
                        or.townList[tempSelection].id.substring(1)))
                        .equals(s)) {
                        selection = tempSelection;
                        return true;
                    }

                    else {

                        // no city in previous group with desired letter:
                        int temp = or.len - 1;

                        // 1st find end of desired group
                        while (temp >= selection && ((String)or.sCountries.get(
                                or.townList[temp--].id.substring(1)))
                                .charAt(0) > lowLetter) ;
                        // The scan from the last row stops at the last row, at or after selection,
                        // whose sCountries letter is not greater than lowLetter, or at selection
                        // itself. The increment undoes the extra post-decrement, so temp sits on
                        // the last row of the final country with the desired letter.
                        temp++;
                        s = (String)or.countries.get(
                            or.townList[temp].id.substring(1));

                        // 2nd find start of desired group
                        while ((temp >= 0) &&
                            ((String)or.countries.get(
                            or.townList[temp].id.substring(1)))
                            .equals(s)) temp--;
                        // Same step as above, leaving temp on the first row of that group.
                        temp++;

                        // Wraps to the first row of the last country with the letter. Example:
                        // three countries start with the letter and the current row is in the
                        // first; an upper-case key finds no earlier group with it, so this selects
                        // the start of the third.
                        if (temp >= 0 && ((String)or.sCountries.get(
                            or.townList[temp].id.substring(1))).charAt(0) == lowLetter) {
                            selection = temp;
                            return true;
                        }

                    }

                }

                else {

                    // find next occurence of this letter group
                    // 1st find out, where current group ends
                    while (tempSelection < or.len &&
                        ((String)or.countries.get(or.townList[tempSelection++]
                            .id.substring(1))).equals(s));

                    // The post-increment overshoots by one, so this decrement leaves tempSelection
                    // on the first row of the next group. When the current group runs to the end
                    // of the list, it stays on the last row instead, the equals test below fails
                    // and the search wraps.
                    tempSelection--;

                    // 2nd find out, if next group starts with desired letter
                    if (tempSelection < or.len
                        && ((String)or.sCountries.get(or.townList[tempSelection]
                        .id.substring(1))).charAt(0) == lowLetter
                        && !((String)or.countries.get(or.townList[tempSelection]
                        .id.substring(1))).equals(s)) {

                        selection = tempSelection;
                        return true;
                    }

                    else {

                        // no city in next group with desired letter:

                        // 1st find start of desired group
                        int temp = 0;
                        while (temp <= selection && ((String)or.sCountries.get(
                            or.townList[temp++].id.substring(1)))
                            .charAt(0) < lowLetter) ;
                        // temp now holds the first row whose letter is not before lowLetter, or
                        // selection if the scan reached it; the strict test below accepts only a
                        // row above the current one, which wraps to the first country with that
                        // letter.
                        temp--;

                        if (temp < selection
                            && ((String)or.sCountries.get(or.townList[temp]
                            .id.substring(1))).charAt(0) == lowLetter) {
                            selection = temp;
                            return true;
                        }
                    }
                }
            }
            else {
                // find next/previous occurence of this letter (country)
                if (isUpper) {
                    // find previous entry whose country starts with the letter
                    for (step = or.len; step >= 0;) {
                        // Reached when the list is not sorted by country, or when the current
                        // country starts with another letter. No group structure is assumed, so
                        // rows are tried one at a time with wrap-around.
                        step--;
                        tempSelection--;
                        if (tempSelection < 0) tempSelection += or.len;
                        char c = ((String)or.sCountries.get(
                            or.townList[tempSelection].id.substring(1)))
                            .charAt(0);
                        if (c == lowLetter) {
                            selection = tempSelection;
                            return true;
                        }
                    }
                }
                else {
                    // find next entry whose country starts with the letter
                    for (step = 0; step < or.len; step++) {
                        tempSelection++;
                        if (tempSelection >= or.len)
                            tempSelection -= or.len;
                        // The length test keeps substring(1) from throwing
                        // StringIndexOutOfBoundsException on an empty id; such rows are skipped.
                        if (or.townList[tempSelection].id.length() > 0 &&
                            ((String)or.sCountries.get(
                            or.townList[tempSelection].id.substring(1)))
                            .charAt(0) == lowLetter) {
                            selection = tempSelection;
                            return true;
                        }
                    }
                }
            }
        }
        // No row matched, so selection is unchanged and keyPressed neither scrolls nor repaints.
        return false;
    }

    /**
     * Draws the country button from x 1 to x1 and the town button from x1 + 1 to x3, both
     * topHeight high. The button for the current orteSortOrder (1 means country) gets dark top and
     * left edges with light bottom and right edges, so it looks pressed; the other gets the
     * reverse.
     */
    void drawSortButtons(Graphics g, FontMetrics fm, int topHeight,
        int x1, int x3) {

        // button for countries sort order
        Color savColor = g.getColor();
        g.setColor(Color.lightGray);
        g.fillRect(4, 4, x1 - 4, topHeight - 3);
        // darker and brighter applied to lightGray give the two bevel shades; each edge is three
        // one-pixel lines stepping inward.
        if (or.orteSortOrder == 1) g.setColor(g.getColor().darker());
        else g.setColor(g.getColor().brighter());
        g.drawLine(1, 1, x1 - 1, 1);
        g.drawLine(2, 2, x1 - 2, 2);
        g.drawLine(3, 3, x1 - 3, 3);
        g.drawLine(1, 1, 1, topHeight);
        g.drawLine(2, 2, 2, topHeight -1);
        g.drawLine(3, 3, 3, topHeight - 2);
        g.setColor(Color.lightGray);
        if (or.orteSortOrder != 1) g.setColor(g.getColor().darker());
        else g.setColor(g.getColor().brighter());
        g.drawLine(1, topHeight - 1, x1 - 1, topHeight - 1);
        g.drawLine(2, topHeight - 2, x1 - 2, topHeight - 2);
        g.drawLine(3, topHeight - 3, x1 - 3, topHeight - 3);
        g.drawLine(x1 - 2, 1, x1 - 2, topHeight);
        g.drawLine(x1 - 3, 2, x1 - 3, topHeight - 1);
        g.drawLine(x1 - 4, 3, x1 - 4, topHeight - 2);

        // button for towns sort order
        g.setColor(Color.lightGray);
        g.fillRect(x1 + 1, 1, x3, topHeight - 3);
        if (or.orteSortOrder != 1) g.setColor(g.getColor().darker());
        else g.setColor(g.getColor().brighter());
        g.drawLine(x1 + 2, 1, x3 - 1, 1);
        g.drawLine(x1 + 3, 2, x3 - 2, 2);
        g.drawLine(x1 + 1 + 3, 3, x3 - 3, 3);
        g.drawLine(x1 + 1 + 1, 1, x1 + 1 + 1, topHeight);
        g.drawLine(x1 + 1 + 2, 2, x1 + 1 + 2, topHeight - 1);
        g.drawLine(x1 + 1 + 3, 3, x1 + 1 + 3, topHeight - 2);
        g.setColor(Color.lightGray);
        if (or.orteSortOrder == 1) g.setColor(g.getColor().darker());
        else g.setColor(g.getColor().brighter());
        g.drawLine(x1 + 1 + 1, topHeight - 1, x3 - 1, topHeight - 1);
        g.drawLine(x1 + 1 + 2, topHeight - 2, x3 - 2, topHeight - 2);
        g.drawLine(x1 + 1 + 3, topHeight - 3, x3 - 3, topHeight - 3);
        g.drawLine(x3 - 2, 1, x3 - 2, topHeight);
        g.drawLine(x3 - 3, 2, x3 - 3, topHeight - 1);
        g.drawLine(x3 - 4, 3, x3 - 4, topHeight - 2);

        // draw text in buttons
        g.setColor(Color.black);

        // text for countries sort order button
        Shape shape = g.getClip();
        // The clip keeps a label longer than its button from drawing over the bevel or the other
        // button; the previous clip is restored after both labels.
        g.setClip(4, 4, x1-9, topHeight-8);
        // This baseline centres the text vertically; for example, topHeight 32, ascent 12 and
        // descent 4 give 20, so the glyphs span 8 to 24 around the middle at 16.
        int tmpY =  (topHeight + fm.getAscent() - fm.getDescent()) / 2;
        String s = or.ic.jy.nls.msg.getString("country");
        int lineLength = fm.stringWidth(s);
        // Centres the label in the button; with x1 100 and a 40 pixel label it starts at x 30.
        g.drawString(s, x1 / 2 - lineLength / 2, tmpY );

        // text for towns sort order button
        g.setClip(x1 + 4, 4, x3 - x1 - 9, topHeight - 8);
        s = or.ic.jy.nls.msg.getString("town");
        lineLength = fm.stringWidth(s);
        g.drawString(s, x1 + (x3 - x1) / 2 -lineLength / 2, tmpY);
        g.setClip(shape);
        g.setColor(savColor);
    }

    /**
     * Draws a four-pixel vertical bar, three light-gray lines and one darker line on the right,
     * from topHeight down to bottom, and restores the previous colour.
     */
    void drawSeparator(Graphics g, int topHeight, int x2, int bottom) {
        Color savColor = g.getColor();
        g.setColor(Color.lightGray);
        g.drawLine(x2 - 1, topHeight, x2 - 1, bottom);
        g.drawLine(x2, topHeight, x2, bottom);
        g.drawLine(x2 + 1, topHeight, x2 + 1, bottom);
        g.setColor(g.getColor().darker());
        g.drawLine(x2 + 2, topHeight, x2 + 2, bottom);
        g.setColor(savColor);
    }

    public void paint(Graphics g) {

        // The parent shows a wait cursor while the list repaints; it is reset at the end of paint.
        getParent().setCursor(Cursor.getPredefinedCursor(
            Cursor.WAIT_CURSOR));
        getParent().validate();

        // update
        if (selection >= or.len) selection = Math.min(0, or.len - 1);
        // Just before this, a selection past the end, for example after the list shrank, goes back
        // to row 0, or to -1 when len is 0, because min(0, len - 1) is negative only then.
        int x1 = 0;
        int y1 = 0;
        int y3 = getSize().height - 3;
        // The list area ends where the scrollbar begins.
        int x3 = getSize().width - or.sb.getSize().width;
        FontMetrics fm = g.getFontMetrics();
        int lineHeight = fm.getHeight();
        // Two row heights are reserved for the sort buttons; with a height of 303 and 15 pixel
        // lines, y3 is 300 and 18 rows fit.
        maxLines = y3 / lineHeight - 2;
        // Baseline of the first list row, one line below the two-line button strip.
        int y2 = y1 + 3 * lineHeight;
        // The scrollbar's value is the top visible row: the thumb covers maxLines of len rows, and
        // a page step moves by maxLines.
        or.sb.setVisibleAmount(maxLines);
        or.sb.setMaximum(Math.max(0, or.len));
        or.sb.setBlockIncrement(maxLines);

        // Keeps a dragged separator unless it lies outside the list area; otherwise, and on the
        // first paint, it goes to the middle.
        if(x2<=0 || x2>=x3) x2 = x1 + (x3 - x1) / 2;
        if (or.townsAreRead) {

            drawSortButtons(g, fm, lineHeight + lineHeight, x2, x3);
            drawSeparator(g, lineHeight + lineHeight, x2, y3 + 3);

            // get all countries
            Shape shape =g.getClip();
            // The searched column gets fnb: the country column when scan is 1, the town column
            // otherwise.
            g.setFont(or.scan == 1 ? or.fnb : or.fn);
            // Stops country names short of the separator so long names do not run into the town
            // column.
            g.clipRect(0, 0, x2 - 4, y3 + 3);
            // Draws only from the top index sb.getValue(), for maxLines rows or up to the end of
            // the list.
            for (int i = or.sb.getValue(); i < Math.min(or.len,
                or.sb.getValue() + maxLines); i++) {
                g.drawString((String)or.countries.get(
                    or.townList[i].id.substring(1).trim()), x1 + 10, y2);
                y2 += lineHeight;
            }

            g.setClip(shape);
            g.setFont(or.scan == 1 ? or.fn : or.fnb);

            // get all the citynames
            y2 = y1 + 3 * lineHeight;
            for (int i = or.sb.getValue(); i < Math.min(or.len,
                or.sb.getValue() + maxLines); i++) {
                g.drawString(or.townList[i].name, x2 + 4, y2);
                y2 = y2 + lineHeight;
            }

            // get selcted city and country
            if (selection >= or.sb.getValue() && selection < Math.min(or.len,
                or.sb.getValue() + maxLines)) {
                // The highlight is drawn only when the selected row is on screen. The bar spans
                // the full width and starts one descent below the previous baseline, so descenders
                // stay inside it. Example: top 10, selection 12, 15 pixel lines and descent 4 put
                // the bar at 64 to 79 and the text baseline at 75.
                g.setColor(Color.black);
                g.fillRect(0, (selection - or.sb.getValue() + 2) * lineHeight
                    + fm.getDescent(), getSize().width, lineHeight);

                g.setFont(or.scan == 1 ? or.fn : or.fnb);
                // Both names are redrawn in white over the bar, each in its column's font.
                g.setColor(Color.white);
                g.drawString(or.townList[selection].name, x2 + 4,
                    (selection - or.sb.getValue() + 3) * lineHeight);

                String s = (String)or.countries.get(
                    or.townList[selection].id.substring(1));

                // Clips the selected country name at the separator, the same way as the country
                // column.
                g.clipRect(0, 0, x2 - 4, y3 + 3);
                g.setFont(or.scan == 1 ? or.fnb : or.fn);
                g.drawString(s , x1 + 10,
                    (selection - or.sb.getValue() + 3) * lineHeight);
            }
        }
        else {
            // write error message
            g.setFont(or.fnb);
            // Shown instead of the list when or.townsAreRead is false, at the baseline of the
            // first row.
            g.drawString(
                "Failed to read towns from file \"towns01.gz\"!", 10, y2);
        }

        getParent().setCursor(Cursor.getPredefinedCursor(
            Cursor.DEFAULT_CURSOR));
    }

    public void mouseClicked(MouseEvent e) {   }

    public void mousePressed(MouseEvent e) {
        Graphics g = getGraphics();
        int lineHeight = g.getFontMetrics().getHeight();
        int fontDescent = g.getFontMetrics().getDescent();
        g.dispose();
        // Inverts the paint layout, where rows start one descent below 2 * lineHeight. With 15
        // pixel lines and descent 4, a press at y 50 gives 46 / 15 - 2 = 1, the second visible
        // row; any y below 34 gives a negative value, meaning the button strip.
        int myselection = (e.getY() - fontDescent) / lineHeight - 2;

        // A press exactly on x2 hits neither button; left of it sorts by country (1), right of it
        // by town (0).
        if (myselection < 0) {
            // hit one of the towns or countries sort buttons
            if (e.getX() < x2)
                changeSortOrder(1);
            else
            if (e.getX() > x2)
                changeSortOrder(0);
        }
        else {
            // Turns the visible row into a list index; rows past the visible window and null
            // entries are ignored.
            myselection += or.sb.getValue();
            if (myselection < or.sb.getValue() + maxLines
                && or.townList[myselection] != null) {

                selection = myselection;
                // A popup-trigger press prints the row's id, formatted latitude and longitude, and
                // name to standard output. A double click instead passes the trimmed id minus its
                // first character, a hyphen and the name, with the coordinates and tz, to setOrt.
                if (e.isPopupTrigger())
                    System.out.println(or.townList[selection].id + " " +
                    or.jy.nls.nf.format(or.townList[selection].lat) + " " +
                    or.jy.nls.nf.format(or.townList[selection].lon) + " " +
                    or.townList[selection].name);
                else if (e.getClickCount() == 2)
                     or.ic.setOrt(
                         or.townList[selection].id.substring(1).trim()
                         + "-" + or.townList[selection].name,
                         or.townList[selection].lat,
                         or.townList[selection].lon,
                         or.townList[selection].tz);
                repaint();
            }
        }
    }

    public void mouseReleased(MouseEvent e) { }

    public void mouseEntered(MouseEvent e) {   }

    public void mouseExited(MouseEvent e) {   }

    /**
     * Any drag moves the separator to the pointer, wherever the drag started; paint puts it back
     * in the middle if it leaves the list area.
     */
    public void mouseDragged(MouseEvent e) {
        // update x2
        x2 = e.getX();
        repaint();
    }

    public void mouseMoved(MouseEvent e) {
        int x = e.getX();

        // Leaves the cursor alone while a wait cursor is showing.
        if (getCursor() == Cursor.getPredefinedCursor(
            Cursor.WAIT_CURSOR))
            return;

        // A move cursor marks the band from x2 - 2 to x2 + 2 around the separator.
        if (x > x2 - 3 && x < x2 + 3)
            setCursor(Cursor.getPredefinedCursor(
                Cursor.MOVE_CURSOR));
        else
            setCursor(Cursor.getPredefinedCursor(
                Cursor.DEFAULT_CURSOR));
        validate();
    }

    public void keyTyped(KeyEvent e) {}

    public void keyPressed(KeyEvent e) {

        int c = e.getKeyCode();
        char ch = e.getKeyChar();
        boolean moved = false;
        boolean resetSelection = false;
        int prevSelection = selection;

        // Left and right arrows only switch the search mode and the bold column; moved stays
        // false, so the repaint happens here.
        if (c == KeyEvent.VK_RIGHT && or.scan == 1) {
            // search by town name
            or.scan = 0;
            repaint();
        }
        else if (c == KeyEvent.VK_LEFT && or.scan == 0) {
            // search by country
            or.scan = 1;
            repaint();
        }
        else if (Character.isLetter(ch)) {
            // An upper-case character searches backwards, a lower-case one forwards.
            moved = scrollToLetter(ch);
        }
        else if (c == KeyEvent.VK_HOME) {
            selection = 0;
            moved = true;
        }
        else if (c == KeyEvent.VK_PAGE_UP) {
            // Page moves set resetSelection so the scroll code below keeps the highlight on the
            // same screen row.
            selection -= maxLines;
            if (selection < 0) selection = 0;
            resetSelection = true;
            moved = true;
        }
        else if (c == KeyEvent.VK_UP) {
            if (selection > 0) {
                selection--;
                moved = true;
            }
        }
        else if (c == KeyEvent.VK_DOWN) {
            if (selection < or.len - 1) {
                selection++;
                moved = true;
            }
        }
        else if (c == KeyEvent.VK_PAGE_DOWN) {
            selection += maxLines;
            if (selection > or.len - 1) selection = or.len - 1;
            resetSelection = true;
            moved = true;
        }
        else if (c == KeyEvent.VK_END) {
            selection = or.len - 1;
            moved = true;
        }
        else if (c == KeyEvent.VK_ENTER) {
            // selection is negative only when the list is empty, and then Enter does nothing.
            if (selection >= 0) {
                // Enter key selects the highlighted city if one exist
                double alat = or.townList[selection].lat;
                double alon = or.townList[selection].lon;
                double tZone = or.townList[selection].tz;
                or.ic.setOrt(or.townList[selection].id.substring(1).trim()
                    + "-" + or.townList[selection].name, alat, alon, tZone);
            }
        }

        // if selected entry is not in currently shown, draw new shown list
        int topSelection = or.sb.getValue();
        if (moved) {

            // The view scrolls only when the new selection lies outside the visible rows;
            // otherwise the repaint just moves the highlight. A single step down makes the
            // selection the bottom row: maxLines 18 and selection 30 give top row 13. Other jumps
            // that are not page moves make the selection the top row.
            if (selection < topSelection ||
                selection >= topSelection + maxLines) {

                // we have to change the top of window
                if (!resetSelection && (topSelection <= selection
                    && ((selection - prevSelection) == 1))) {
                    // a single go_down; place bottom at active selection
                    or.sb.setValue(Math.min(selection - maxLines + 1, or.len
                        - 1));
                }
                else if (resetSelection) {
                    // rowOffset is the highlight's row in the window before the page move. The
                    // selection is then pulled back so the new window keeps that row without
                    // running past either end. Example: maxLines 18, top 20 and previous selection
                    // 25 give offset 5; Page Down to 43 sets the top to 38 in 100 rows, but with
                    // 50 rows the selection becomes 37 and the top 32.
                    int rowOffset = Math.abs(prevSelection - topSelection) % maxLines;
                    if (selection - rowOffset + maxLines > or.len)
                        selection = or.len - maxLines + rowOffset;
                    else if (selection - rowOffset < 0) selection = rowOffset;
                    or.sb.setValue(Math.max(selection - rowOffset, 0));
                }
                else or.sb.setValue(selection);
            }
            repaint();
        }
        // Keeps keyboard focus on the panel after every key.
        requestFocus();
    }

    public void keyReleased(KeyEvent e) { }

    /**
     * order 1 sorts by country and 0 by town; asking for the current order returns at once, with
     * no rebuild.
     */
    void changeSortOrder(int order) {

        if (order == or.orteSortOrder) return;

        getParent().setCursor(Cursor.getPredefinedCursor(
            Cursor.WAIT_CURSOR));
        getParent().validate();

        // Stored before the rebuild so the following paint draws the matching pressed button.
        or.orteSortOrder = order;

        String s = "";

        // Takes the label of the first checked region item, with Europe as fallback when none of
        // the others is checked; without a frame there is no menu, and the whole world is listed.
        if (or.frame == null) {
            s = or.jy.nls.msg.getString("world");
        }
        else if (or.miWorld.getState()) {
            s = or.miWorld.getLabel();
        }
        else if (or.miAfrica.getState()) {
            s = or.miAfrica.getLabel();
        }
        else if (or.miAmerica.getState()) {
            s = or.miAmerica.getLabel();
        }
        else if (or.miAsia.getState()) {
            s = or.miAsia.getLabel();
        }
        else if (or.miAustralia.getState()) {
            s = or.miAustralia.getLabel();
        }
        else {
            s = or.miEurope.getLabel();
        }
        // rebuild the list for the selected region with the new sort order
        or.makeList(1, s, or.orteSortOrder);

        repaint();
        getParent().setCursor(Cursor.getPredefinedCursor(
            Cursor.DEFAULT_CURSOR));
        requestFocus();
    }

    /**
     * Registers only mouse and mouse-motion events.
     */
    OrtsPanel(Orte or) {
        this.or = or;
        addMouseListener(this);
        addMouseMotionListener(this);
    }

}
