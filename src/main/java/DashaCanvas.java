/*
 * Paints the period rows of a Dasha panel from the scrollbar's value down, drawing the selected
 * row white on black. Row 0 is the running period, dated with the chart date. Row k is the k-th
 * later sub-sub period, dated with its start, periods[i] + jdStart. Each paint also sets the
 * panel's maxLines and the scrollbar's visible amount and block increment to the rows that fit.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

import swisseph.SweDate;

class DashaCanvas extends Canvas {
	Dasha d;

	public void paint(Graphics g) {
		FontMetrics fm;
		SweDate sd;
		int desc, hgt;
		int colWidth, colPratyantar, colDate, colDateEnd;
		int i, j, k, ylin;
		int m, ma, ai, pi;
		String s;
		sd = new SweDate(d.jdStart);
		Dimension sz = getSize();
		int width = sz.width;
		int height = sz.height;
		g.setColor(new Color(255, 239, 239));
		g.fillRect(0, 0, width - 1, height - 1);
		g.setColor(Color.black);
		fm = g.getFontMetrics();
		hgt = fm.getHeight();
		desc = fm.getDescent();

		ylin = hgt;
		d.maxLines = height / hgt;
		d.sb.setVisibleAmount(height / hgt);
		d.sb.setBlockIncrement(height / hgt);
		// Columns are as wide as the wider of two sample labels; dates are right-aligned at the
		// end of a sample date's width.
		colWidth = Math.max(fm.stringWidth("MA "), fm.stringWidth("CH "));
		colPratyantar = colWidth * 2;
		colDate = colPratyantar + colWidth * 4;
		colDateEnd = colDate + fm.stringWidth("12. 12. 2999");
		// Row 0 is in view only when scrolled to the top.
		if (d.sb.getValue() == 0) {
			if (d.selection == 0) {
				g.setColor(Color.black);
				g.fillRect(1, 1, width - 2, hgt + desc);
				g.setColor(Color.white);
			}
			g.drawString(Dasha.nkNames[Dasha.periodMGrahas[d.mahadasha]], 20, ylin);
			g.drawString(Dasha.nkNames[d.periodAGrahas[d.mahadasha][d.antaradasha]], 20 + colWidth, ylin);
			g.drawString(Dasha.nkNames[d.periodPGrahas[d.mahadasha][d.antaradasha][d.pratyantaradasha]], 20 + colPratyantar, ylin);
			s = d.grahas.sDate.getDay() + ". " + d.grahas.sDate.getMonth() + ". " + d.grahas.sDate.getYear();
			g.drawString(s, colDateEnd - fm.stringWidth(s), ylin);
			ylin += hgt;
			g.setColor(Color.black);
		}
		ma = d.mahadasha;
		ai = d.antaradasha;
		// Starts at the period after the running one, carrying into the sub and major positions
		// when a position passes 8.
		pi = d.pratyantaradasha + 1;
		if (pi == 9) {
			pi = 0;
			ai++;
			if (ai == 9) {
				ai = 0;
				ma = (ma + 1) % 9;
			}
		}
		// k numbers rows from 1; rows above the scroll value are counted but not drawn.
		k = 1;
		for (m = ma; m < 10 + ma; m++) {
			for (i = ai; i < 9; i++) {
				for (j = pi; j < 9; j++) {
					if (k >= d.sb.getValue()) {
						if (d.selection == k) {
							g.setColor(Color.black);
							g.fillRect(1, hgt * (d.selection - d.sb.getValue()) + desc, width - 2, hgt + desc);
							g.setColor(Color.white);
						}
						sd.setJulDay(d.jdStart + d.periods[m * 9 * 9 + i * 9 + j]);
						// Once a row would start below the canvas, pushing the loop variables past
						// their limits ends all three loops.
						if (ylin - hgt <= height) {
							g.drawString(Dasha.nkNames[Dasha.periodMGrahas[m]], 20, ylin);
							g.drawString(Dasha.nkNames[d.periodAGrahas[m][i]], 20 + colWidth, ylin);
							g.drawString(Dasha.nkNames[d.periodPGrahas[m][i][j]], 20 + colPratyantar, ylin);
							s = sd.getDay() + ". " + sd.getMonth() + ". " + sd.getYear();
							g.drawString(s, colDateEnd - fm.stringWidth(s), ylin);
							ylin += hgt;
							g.setColor(Color.black);
						} else {
							m = 20;
							i = j = 10;
						}
					}
					k++;
					// Row 728 is the last.
					if (k >= 729) {
						m = 20;
						i = j = 10;
					}
				}
				// Only the first pass starts mid-period; later passes start at position 0.
				ai = pi = 0;
			}
		}
	}

	public Dimension getPreferredSize() {
		int maxlen;
		int hgt;
		FontMetrics fm;
		Graphics g;
		// A canvas that is not displayable has no graphics yet, so 0 by 0 is returned.
		if (null == (g = getGraphics()))
			return (new Dimension(0, 0));
		fm = g.getFontMetrics();
		hgt = fm.getHeight();
		// Room for six label columns plus a padded date, and 30 rows.
		maxlen = Math.max(fm.stringWidth("MA "), fm.stringWidth("CH ")) * 6;
		maxlen += fm.stringWidth("12. 12. 2999   ");
		g.dispose();
		return (new Dimension(maxlen, 30 * hgt));
	}

	DashaCanvas(Dasha dash) {
		d = dash;
	}
}
