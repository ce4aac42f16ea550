/*
 * Shows a scrollable list of nested planetary periods (major, sub and sub-sub) in a canvas with a
 * vertical scrollbar. makeTable fills a table of period start offsets in days. recalc places the
 * chart date from grahas into that table, fixing jdStart, the Julian day of offset zero, and the
 * running period indices. Rows are numbered from the running period as row 0 up to 728. The
 * scroll, mouse, key and popup handlers keep selection, the scrollbar value and selJD in step and
 * end with a canvas repaint. recalc must run before any scroll or paint, since both index periods.
 */
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Panel;
import java.awt.PopupMenu;
import java.awt.Scrollbar;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Calendar;

import swisseph.SweDate;

public class Dasha extends Panel implements AdjustmentListener, ActionListener, MouseListener, KeyListener {
	/**
	 * Lord index of each of the 18 major periods in the table, two full cycles of the nine lords.
	 */
	static final int[] periodMGrahas = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 0, 1, 2, 3, 4, 5, 6, 7, 8 };

	/**
	 * Years of each lord's major period; they sum to 120, so the nine sub-periods of any period,
	 * each a share of years/120, add up to the whole.
	 */
	static final double[] nakshatraYears = { 7, 20, 6, 10, 7, 18, 16, 19, 17 };

	/**
	 * Label drawn for each lord index.
	 */
	static final String[] nkNames = { "KT", "SK", "SY", "CH", "MA", "RH", "GU", "SA", "BU" };

	/**
	 * Days per year, so years times tpj gives days.
	 */
	static final double tpj = 365.25;

	NLS nls;
	Frame frame;
	Grahas grahas;
	DashaCanvas dc;

	PopupMenu pop = new PopupMenu();

	/**
	 * Start of each sub-sub period in days from offset zero, indexed m*81 + a*9 + p; null until
	 * makeTable runs.
	 */
	double[] periods = null;
	/**
	 * Lord index at each sub slot, and below at each sub-sub slot, filled by makeTable.
	 */
	int[][] periodAGrahas = new int[18][9];
	int[][][] periodPGrahas = new int[18][9][9];
	/**
	 * Selected row, 0 to 728, counted from the running period's row 0.
	 */
	int selection = 0;
	/**
	 * Rows that fit the canvas; overwritten on each canvas paint.
	 */
	int maxLines = 10;
	/**
	 * Julian day the selection stands for, kept so recalc can restore the selected row under a new
	 * base.
	 */
	double selJD = 0;

	Scrollbar sb = new Scrollbar(Scrollbar.VERTICAL);

	SweDate sd;
	int sommerzeit;

	MenuItem miNow, miMahaPrev, miMahaNext;

	/**
	 * Julian day of table offset zero, set by recalc.
	 */
	double jdStart = 0;
	/**
	 * After recalc: mahadasha is the running major lord 0 to 8, and the other two are positions 0
	 * to 8 within their parents, so 81*m + 9*a + p is the running row's table index.
	 */
	int mahadasha = 0,
			antaradasha = 0,
			pratyantaradasha = 0;

	public void setWName(String nm) {
		frame.setTitle("Dashas " + nm);
	}

	public void recalc()
	// recalculates the list of dashas to be displayed and also their display offsets
	{
		double dayLeft, antardashaDays;
		if (null == periods) makeTable();
		// Index of the 27 equal arcs of 40/3 degrees holding grahas.pos[2]; % 27 keeps 360 itself
		// in range.
		mahadasha = (int) (grahas.pos[2] / 360.0 * 27.0) % 27;
		// Despite the name, the days already elapsed in the major period: the fraction of the arc
		// passed times that period's length. Example: 20 degrees is halfway through arc 1, giving
		// 0.5 * 20 * 365.25 = 3652.5 days.
		dayLeft = (grahas.pos[2] - (double) mahadasha * 40 / 3) / 40 * 3 * nakshatraYears[mahadasha % 9] * tpj;
		antaradasha = mahadasha;
		while (dayLeft > 0) {
			// count completed antardashas
			dayLeft -= nakshatraYears[mahadasha % 9] * tpj * nakshatraYears[antaradasha % 9] / 120;
			antaradasha++;
		}
		// The loop overshoots by one, so step back to the running sub period; adding its length
		// back makes dayLeft the days elapsed in it. In the example, lengths 1217.5, 365.25,
		// 608.75, 426.125 and 1095.75 end on lord 5 with 1034.875 days elapsed.
		antaradasha--;
		// Only reached when the loop never ran and mahadasha was 0; wraps to lord 8.
		if (antaradasha < 0) antaradasha = 8;
		antardashaDays = nakshatraYears[mahadasha % 9] * tpj * nakshatraYears[antaradasha % 9] / 120;
		dayLeft += antardashaDays;
		antaradasha %= 27;
		// The same counting repeats for sub-sub periods inside the running sub period.
		pratyantaradasha = antaradasha;
		while (dayLeft > 0) {
			// count completed pratyantardashas
			dayLeft -= antardashaDays * nakshatraYears[pratyantaradasha % 9] / 120;
			pratyantaradasha++;
		}
		pratyantaradasha--;
		if (pratyantaradasha < 0) pratyantaradasha = 8;
		dayLeft += antardashaDays * nakshatraYears[pratyantaradasha % 9] / 120;
		pratyantaradasha %= 27;
		// Absolute lords become positions relative to the parent's lord, matching makeTable's
		// order; the sub-sub is converted first because it needs the absolute sub lord.
		mahadasha %= 9;
		pratyantaradasha = (pratyantaradasha + 27 - antaradasha) % 9;
		antaradasha = (antaradasha + 27 - mahadasha) % 9;

		// Steps back by the elapsed days and by the running row's table offset, so periods[i] +
		// jdStart is the Julian day on which entry i begins.
		jdStart = grahas.sDate.getJulDay() - dayLeft - periods[mahadasha * 9 * 9 + antaradasha * 9 + pratyantaradasha];

		scrollToWhen(selJD);
	}

	public void scrollToNow() {
		// Calendar months are 0-based and SweDate's are 1-based, hence the +1; the time of day is
		// dropped.
		Calendar now = Calendar.getInstance();
		selJD = (new SweDate(now.get(Calendar.YEAR),
			now.get(Calendar.MONTH) + 1,
			now.get(Calendar.DAY_OF_MONTH))).getJulDay();
		scrollToWhen(selJD);
	}

	public void scrollToWhen(double jd) {
		int offset = 0;
		double pos;
		pos = jd - jdStart;
		while (offset < periods.length && periods[offset++] < pos);
		// Makes the index relative to the running row; dates before it clamp to row 0 and dates
		// past the table to 728.
		offset -= 81 * mahadasha + 9 * antaradasha + pratyantaradasha;
		if (offset >= 2)
			offset -= 2;
		else
			offset = 0;
		if (offset >= 729)
			offset = 728;
		selection = offset;
		// Scrolls so the selection sits up to four rows, or half the view, below the top.
		sb.setValue(Math.max(0, offset - Math.min(4, maxLines / 2)));
		dc.repaint();
	}

	public void scrollToMDasha(int dir) {
		int mdasha;
		// Major period of the selected row, from its absolute index. Moving back first goes to the
		// current major period's start. Example: base 119 and selection 50 give index 169, inside
		// major 2, so -1 selects 162 - 119 = 43 and +1 selects 243 - 119 = 124.
		mdasha = (selection + mahadasha * 9 * 9 + 9 * antaradasha + pratyantaradasha) / 81;
		if (dir >= 0 || (selection + mahadasha * 9 * 9 + 9 * antaradasha + pratyantaradasha) % 81 == 0)
			mdasha += dir;
		selection = 81 * mdasha - (mahadasha * 9 * 9 + 9 * antaradasha + pratyantaradasha);
		if (selection < 0) selection = 0;
		if (selection >= 729) selection = 728;
		sb.setValue(Math.max(0, selection - Math.min(4, maxLines / 2)));
		dc.repaint();
	}

	public void makeTable() {
		double mdasha, adasha, pratyadasha;
		int m, ma, a, ai, p, pi;
		double t;

		// Two full 120-year cycles; the largest base, 728, plus row 728 stays inside the 1458
		// entries.
		periods = new double[18 * 9 * 9];
		t = 0;
		ma = 0;
		for (m = 0; m < 18; m++) {
			mdasha = nakshatraYears[ma] * tpj;
			// Sub periods start with the major's own lord and sub-sub periods with the sub's lord,
			// stepping through the nine lords in order.
			ai = ma;
			for (a = 0; a < 9; a++) {
				adasha = mdasha * nakshatraYears[ai] / 120;
				periodAGrahas[m][a] = ai;
				pi = ai;
				for (p = 0; p < 9; p++) {
					pratyadasha = adasha * nakshatraYears[pi] / 120;
					// Stores t, then adds the length, so each entry is the sum of all earlier
					// lengths.
					periods[m * 9 * 9 + a * 9 + p] = t;
					periodPGrahas[m][a][p] = pi;
					t += pratyadasha;
					pi++;
					pi %= 9;
				}
				ai++;
				ai %= 9;
			}
			ma++;
			ma %= 9;
		}
	}

	public double getSelectedJD() {
		double pos;
		int offset = 0;
		// Finds the index of the entry holding the chart date, as scrollToWhen does, and adds
		// selection, giving the Julian day on which the selected row begins.
		pos = grahas.sDate.getJulDay() - jdStart;
		while (offset < periods.length && periods[offset++] < pos);
		if (offset > 1)
			offset -= 2;
		else
			offset = 0;
		return periods[selection + offset] + jdStart;
	}

	public void updateLanguage() {
		miNow.setLabel(nls.msg.getString("today"));
		miMahaPrev.setLabel(nls.msg.getString("mdashaprev"));
		miMahaNext.setLabel(nls.msg.getString("mdashanext"));
	}

	public void adjustmentValueChanged(AdjustmentEvent ev) {
		dc.repaint();
	}

	public void actionPerformed(ActionEvent e) {
		MenuItem src = (MenuItem) e.getSource();
		if (src == miNow)
			scrollToNow();
		else if (src == miMahaPrev)
			scrollToMDasha(-1);
		else if (src == miMahaNext) scrollToMDasha(1);
	}

	public void mouseClicked(MouseEvent ev) {}

	public void mousePressed(MouseEvent ev) {
		if (ev.isPopupTrigger()) {
			pop.show(dc, ev.getX(), ev.getY());
		} else if (ev.getButton() != MouseEvent.BUTTON3) {
			Graphics g = getGraphics();
			int offs = g.getFontMetrics().getHeight();
			int desc = g.getFontMetrics().getDescent();
			g.dispose();
			// Row under the cursor from the font's line height, shifted by the scroll position.
			selection = ((ev.getY() - desc) / offs) + sb.getValue();
			selJD = getSelectedJD();
		}
		dc.repaint();
	}

	public void mouseReleased(MouseEvent ev) {
		// where the popup trigger comes with the release, as on Windows
		if (ev.isPopupTrigger()) pop.show(dc, ev.getX(), ev.getY());
	}

	public void mouseEntered(MouseEvent ev) {}

	public void mouseExited(MouseEvent ev) {}

	public void keyTyped(KeyEvent ev) {}

	public void keyPressed(KeyEvent ev) {
		boolean update = false;
		int code;
		int oldSel = selection;
		boolean pageScroll = false;
		code = ev.getKeyCode();
		// The first three branches repaint on their own; the rest set update.
		if (code == KeyEvent.VK_SUBTRACT || code == KeyEvent.VK_P) {
			scrollToMDasha(-1);
		} else if (code == KeyEvent.VK_ADD || code == KeyEvent.VK_N) {
			scrollToMDasha(1);
		} else if (code == KeyEvent.VK_MULTIPLY || code == KeyEvent.VK_SPACE) {
			scrollToNow();
		} else if (code == KeyEvent.VK_HOME) {
			selection = 0;
			update = true;
		} else if (code == KeyEvent.VK_PAGE_UP) {
			selection -= maxLines;
			if (selection < 0) selection = 0;
			// Paging keys that reach the scrollbar move only the selection, leaving scroll
			// position, selJD and repaint alone.
			if (ev.getSource() != sb) {
				pageScroll = true;
				update = true;
			}
		} else if (code == KeyEvent.VK_UP) {
			if (selection > 0) {
				selection--;
				update = true;
			}
		} else if (code == KeyEvent.VK_DOWN) {
			if (selection < 728) {
				selection++;
				update = true;
			}
		} else if (code == KeyEvent.VK_PAGE_DOWN) {
			selection += maxLines;
			if (selection > 728) selection = 728;
			if (ev.getSource() != sb) {
				pageScroll = true;
				update = true;
			}
		} else if (code == KeyEvent.VK_END) {
			selection = 728;
			update = true;
		}
		if (update) {
			// Scrolls only when the new selection has left the visible rows.
			if (!(selection >= sb.getValue() && selection < sb.getValue() + maxLines)) {
				if (pageScroll) {
					// Keeps the selection on the same row of the view. Example: maxLines 10,
					// scroll 20 and old selection 23 give offs 3; PageDown selects 33 and scrolls
					// to 30.
					int offs = Math.abs(oldSel - sb.getValue()) % maxLines;
					if (selection - offs + maxLines > 729) {
						selection = 729 - maxLines + offs;
					} else if (selection - offs < 0) {
						selection = offs;
					}
					sb.setValue(Math.max(selection - offs, 0));
				} else if (selection >= sb.getValue() && selection - oldSel == 1) {
					sb.setValue(Math.min(selection - maxLines + 1, 728));
				} else
					sb.setValue(selection);
			}
			selJD = getSelectedJD();
			dc.repaint();
		}
	}

	public void keyReleased(KeyEvent ev) {}

	Dasha(NLS sys_nls, Frame mf, Grahas g) {
		GridBagLayout gb;
		GridBagConstraints gc;

		nls = sys_nls;
		frame = mf;
		grahas = g;
		// Selection starts on the chart date; periods stays null until the first recalc.
		selJD = grahas.sDate.getJulDay();
		dc = new DashaCanvas(this);
		gb = new GridBagLayout();
		gc = new GridBagConstraints();
		setLayout(gb);
		gc.weightx = 1;
		gc.weighty = 1;
		gc.fill = GridBagConstraints.BOTH;
		gb.setConstraints(dc, gc);
		add(dc);
		gc.gridx = 1;
		gc.weightx = 0;
		gc.weighty = 1;
		gc.anchor = GridBagConstraints.EAST;
		gc.fill = GridBagConstraints.VERTICAL;
		gb.setConstraints(sb, gc);
		add(sb);

		miNow = new MenuItem(nls.msg.getString("today"), new MenuShortcut(KeyEvent.VK_SPACE));
		miMahaPrev = new MenuItem(nls.msg.getString("mdashaprev"), new MenuShortcut(KeyEvent.VK_P));
		miMahaNext = new MenuItem(nls.msg.getString("mdashanext"), new MenuShortcut(KeyEvent.VK_N));
		pop.add(miNow);
		pop.add(miMahaPrev);
		pop.add(miMahaNext);
		add(pop);
		// 729 rows, so the largest value is the last selection, 728.
		sb.setMaximum(728 + 1);
		sb.addAdjustmentListener(this);
		pop.addActionListener(this);
		miNow.addActionListener(this);
		miMahaPrev.addActionListener(this);
		miMahaNext.addActionListener(this);
		// Keys are handled on both the canvas and the scrollbar, so either can hold focus.
		dc.addMouseListener(this);
		dc.addKeyListener(this);
		sb.addKeyListener(this);
	}
}
