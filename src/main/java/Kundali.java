/*
 * Draws a birth chart on an AWT canvas: a square split by both diagonals and an inner rhombus into
 * twelve houses, each labelled with its sign number and filled with abbreviations of the grahas
 * that fall in it. paint fills the background and lines, writes the sign numbers (skipped in
 * Chalit mode), then calls drawGrahas once per house; drawGrahas picks the grahas in that house
 * and hands rows of them to writeGrahas. A running index, grahanr, is threaded through these calls
 * so that rGrahas and sGrahas are filled in step, one slot per drawn name. mousePressed later
 * searches those rectangles, so hits only work after a paint, and it reports the pressed graha, or
 * "LAGNA", to the single registered KundaliListener.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import swisseph.SweDate;

public class Kundali extends Canvas implements MouseListener
{

	String ort = "";
	/**
	 * Varga multiplier applied to every longitude before it is reduced modulo 360; 1 leaves
	 * positions unchanged.
	 */
	int division = 1;

	double geolat = 0;
	double geolong = 0;

	SweDate sd;
	int sommerzeit;

	Frame frame = null;
	String title = null;
	Grahas grahas;
	/**
	 * When true, the house rotation and the sign labels start from the lagna field instead of from
	 * the ascendant longitude grahas.pos[0].
	 */
	boolean useFixedLagna = false;
	int lagna;

	/**
	 * Parallel arrays indexed by grahanr: the click rectangle and abbreviation of each name drawn.
	 * With nine slots, one paint can record at most nine names.
	 */
	Rectangle rGrahas[] = new Rectangle[9];
	String sGrahas[] = new String[9];
	boolean withRetr;
	boolean isChalit = false;
	NLS nls;

	transient KundaliListener kundaliListener = null;

	/**
	 * A value outside 1..12 switches back to the computed lagna; the lagna field keeps its old
	 * value until drawGrahas overwrites it.
	 */
	public void setLagna (int l) {
		if (l<1 || l>12) {
		  useFixedLagna = false;
		} else {
			lagna = l;
			useFixedLagna = true;
		}
	}

	public void setWName(String t) {
		frame.setTitle(title + " " + t);
	}

	public void setOrt(String o) {
		ort=o;
	}

	/**
	 * Ignored in Chalit mode, where getVarga reports 1 whatever division holds.
	 */
	public void setVarga(int d)
	{
		if (!isChalit) {
			division=d;
		}
	}
	
	public int getVarga()
	{
		return isChalit? 1 : division;
	}
	
	public boolean isChalit() {
		return isChalit;
	}

	public void paint(Graphics g)
	{
		int mx = getSize().width;
		int my = getSize().height;

		FontMetrics fm = g.getFontMetrics();

		drawBackground(g, mx, my);

		if (!isChalit) {
			g.setColor(Color.gray);
			drawRashis(g, fm, mx, my);
		}
		g.setColor(Color.black);
		int grahanr = 0;
		
		double correction = 0;
		// Example: lagna at 47.5° gives 47.5 % 30 = 17.5, minus 15 = 2.5, so every house window
		// starts 2.5° later than the sign border.
		if (isChalit) {
			// for Chalit all house borders are shifted by the lagna's
			// distance from the middle of its rashi
			correction = ((grahas.pos[0] % 360) % 30) - 15;
		}

		for (int i=0; i<12; i++) {
			// A count below 1 makes drawGrahas return at once, so empty houses draw nothing and
			// use no grahanr slot.
			int grahasintile = grahas.grahaCntInHouse(i+1, division, correction);
			// With a fixed lagna, houses rotate by the ascendant's sign minus the chosen lagna;
			// e.g. ascendant sign 5 and lagna 2 give an offset of 3, so i=0 is drawn in position
			// 3. The added 12 keeps the remainder non-negative when the offset is negative.
			int zeile = (12+i + (useFixedLagna? grahas.rashiOfGraha[0]-lagna : 0))%12;				
			grahanr = drawGrahas (g, fm, mx, my, zeile, grahasintile, grahanr);
		}	
	}

	/**
	 * Fills the central rhombus in one tint and the eight corner triangles in two alternating
	 * tints. The black lines are drawn last so the fills do not cover them.
	 */
	void drawBackground(Graphics g, int mx, int my)
	{
		// Hintergrundfarbe zeichnen
		g.setColor(new Color(255, 227, 227));

		int fkt1x[] = { mx/2,      0,       mx/2,    mx   };
		int fkt1y[] = {    0,   my/2,         my, my/2   };
		Polygon p1 = new Polygon(fkt1x, fkt1y, 4);
		g.fillPolygon(p1);

		g.setColor(new Color(227, 227, 255));

		int fkt2x[] = {  0,     mx/2,   mx/4    };
		int fkt2y[] = {  0,        0, my/4      };
		Polygon p2 = new Polygon(fkt2x, fkt2y, 3);
		g.fillPolygon(p2);

		int fkt9x[] = {    0,    0   , mx/4 };
		int fkt9y[] = {   my, my/2, 3*my/4   };
		Polygon p9 = new Polygon(fkt9x, fkt9y, 3);
		g.fillPolygon(p9);

		int fkt3x[] = {mx/2, 3*mx/4,  mx };
		int fkt3y[] = { my, 3*my/4, my   };
		Polygon p3 = new Polygon (fkt3x, fkt3y, 3);
		g.fillPolygon(p3);

		int fkt8x[] = { mx,   3*mx/4,  mx };
		int fkt8y[] = {my/2,   my/4,    0 };
		Polygon p8 = new Polygon (fkt8x, fkt8y, 3);
		g.fillPolygon(p8);
	
		g.setColor(new Color(255, 255, 227));

		int fkt4x[] = {    0,    0,    mx/4 };
		int fkt4y[] = {  my/2,    0,    my/4 };
		Polygon p4 = new Polygon(fkt4x, fkt4y, 3);
		g.fillPolygon(p4);

		int fkt5x[] = {   0,    mx/4,    mx/2   };
		int fkt5y[] = {   my, 3*my/4,       my   };
		Polygon p5 = new Polygon(fkt5x, fkt5y, 3);
		g.fillPolygon(p5);

		int fkt6x[] = { 3*mx/4,   mx,     mx     };
		int fkt6y[] = { 3*my/4,  my/2,    my     };
		Polygon p6 = new Polygon(fkt6x, fkt6y, 3);
		g.fillPolygon(p6);

		int fkt7x[] = {  mx/2,  mx,  3*mx/4 };
		int fkt7y[] = {    0,   0,    my/4  };
		Polygon p7 = new Polygon(fkt7x, fkt7y, 3);
		g.fillPolygon(p7);

		// Linien zeichnen
		g.setColor(Color.black);
		g.drawLine(0, 0, mx, my);
		g.drawLine(mx, 0, 0, my);
		g.drawLine(mx/2, 0, 0, my/2);
		g.drawLine(0, my/2, mx/2, my);
		g.drawLine(mx/2, my, mx, my/2);
		g.drawLine(mx, my/2, mx/2, 0);
	}

	void drawRashis(Graphics g, FontMetrics fm, int mx, int my)
	{
		int lagna_rashi = 0;

		// Example: ascendant 47.5° with division 1 gives 47 / 30 + 1 = sign 2; with division 9,
		// 427.5 % 360 = 67.5 gives 67 / 30 + 1 = sign 3.
		if (!useFixedLagna) lagna_rashi = ((int)((grahas.pos[0]*division)%360))/30+1;
		else lagna_rashi = lagna;

		// oben oben
  	int wDigit = fm.stringWidth("5");
		int w = fm.stringWidth(""+lagna_rashi);
		int h = fm.getAscent();
		// Labels go anticlockwise from the top house. Each post-increment moves to the next sign,
		// and the check below wraps 13 back to 1.
		g.drawString(""+lagna_rashi++, mx/2 - w/2, 5*h/3);
		if (lagna_rashi > 12) lagna_rashi-=12;

		// mitte obere
		w = fm.stringWidth(""+lagna_rashi);
		g.drawString(""+lagna_rashi++, mx/4-w/2, my/4-h/2);
		if (lagna_rashi > 12) lagna_rashi-=12;

		// obere seite
		w = fm.stringWidth(""+lagna_rashi);
		g.drawString(""+lagna_rashi++, mx/4 - w - wDigit, my/4+h/2);
		if (lagna_rashi > 12) lagna_rashi-=12;

		// linke oben
		w = fm.stringWidth(""+lagna_rashi);
		g.drawString(""+lagna_rashi++, wDigit, my/2+h/2);
		if (lagna_rashi > 12) lagna_rashi-=12;

		// linke unten
		w = fm.stringWidth(""+lagna_rashi);
		g.drawString(""+lagna_rashi++, mx/4-w-wDigit, 3*my/4+h/2);
		if (lagna_rashi > 12) lagna_rashi-=12;

		// mitte untere
		w = fm.stringWidth(""+lagna_rashi);
		g.drawString(""+lagna_rashi++, mx/4-w/2, 3*my/4+h*4/3);
		if (lagna_rashi > 12) lagna_rashi-=12;

		// unten unten
		w = fm.stringWidth(""+lagna_rashi);
		g.drawString(""+lagna_rashi++, mx/2-w/2, my-h*3/4);
		if (lagna_rashi > 12) lagna_rashi-=12;

		// unten mitte
		w = fm.stringWidth(""+lagna_rashi);
		g.drawString(""+lagna_rashi++, 3*mx/4-w/2, 3*my/4+h*4/3);
		if (lagna_rashi > 12) lagna_rashi-=12;

		// rechte unten
		w = fm.stringWidth(""+lagna_rashi);
		g.drawString(""+lagna_rashi++, 3*mx/4+wDigit, 3*my/4+h/2);
		if (lagna_rashi > 12) lagna_rashi-=12;

		// rechte oben
		w = fm.stringWidth(""+lagna_rashi);
		g.drawString(""+lagna_rashi++, mx-w-wDigit, my/2+h/2);
		if (lagna_rashi > 12) lagna_rashi-=12;

		// obere mitte
		w = fm.stringWidth(""+lagna_rashi);
		g.drawString(""+lagna_rashi++, 3*mx/4+wDigit, my/4+h/2);
		if (lagna_rashi > 12) lagna_rashi-=12;

		// obere Seite
		w = fm.stringWidth(""+lagna_rashi);
		g.drawString(""+lagna_rashi++, 3*mx/4-w/2, my/4-h/2);
		if (lagna_rashi > 12) lagna_rashi-=12;
	}
		
	/**
	 * Width of the row s[von..bis): the names, one space between neighbours, and w0 for each
	 * marker. A marker appears for a non-node that is flagged retrograde and for Rh or Kt when it
	 * is not flagged. Example: {"Su","Rh"} with both flags false gives width(Su) + width(" ") +
	 * width(Rh) + w0.
	 */
	int calcWidth (int von, int bis, FontMetrics fm, int w0, String s[], boolean rFlag[])
	{
		int w = (bis-von-1)*fm.stringWidth(" ");
		for (int k=von; k<bis; k++) { 
			w += fm.stringWidth(s[k]);
			
			if (withRetr) {
			  boolean isNode = s[k].equals("Rh") || s[k].equals("Kt");
			  if ((rFlag[k] && !isNode) || (!rFlag[k] && isNode))
			    w += w0;
			}
		}
		return w;
	}
		
	/**
	 * zeile arrives as a 0-based position and becomes the house number 1..12. The graha count
	 * decides whether to draw, and the names actually drawn are those whose varga longitude lies
	 * in the house's 30° window. Returns the next free grahanr.
	 */
	int drawGrahas(Graphics g, FontMetrics fm, int mx, int my, int zeile, int grahasintile, int grahanr) 
	{
		if (grahasintile<1) return grahanr;
		
		zeile++;
		// Overwrites the lagna field on every call when no fixed lagna is set.
		if (!useFixedLagna) lagna = ((int)((grahas.pos[0]*division)%360))/30+1;
		// Example: house 3 with lagna 11 gives (2 + 10) % 12 + 1 = sign 1.
		int rashi = (zeile-1+(lagna-1))%12+1;
			
		double correction=0;
		if (isChalit) correction=(((grahas.pos[0])%360)%30)-15;
		// The ±360 tests below cover windows pushed past 0 or 360 by the Chalit correction; e.g.
		// sign 1 with correction -5 gives [-5, 25), and a position of 358° matches as 358 - 360 =
		// -2.
		double rashi_v = (rashi-1)*30.0 + correction;
		double rashi_b = rashi_v + 30.0;
			
		// Symbole finden, die in diesem Feld stehen
		Font f = g.getFont();
		Font fk = new Font(f.getName(), f.getStyle(), f.getSize()-2);
		g.setFont(fk);
		// fm was taken from the base font before setFont, so w0 is measured in the base font, the
		// same metrics writeGrahas uses to advance past a marker.
		int w0 = fm.stringWidth("R");	
		g.setFont(f);

		String s[] = new String[9];
		boolean rFlag[] = new boolean[9];
		int k=0, wl=0, yoff=0;
		for (int i=0; i<9; i++)
		{
			double  pos = grahas.spos.pos[i] * division;
			if (((pos % 360) >= rashi_v && (pos % 360) < rashi_b) ||
			    ((pos % 360)+360  >= rashi_v && (pos % 360)+360  < rashi_b) ||
			    ((pos % 360)-360  >= rashi_v && (pos % 360)-360  < rashi_b)) {
			    	// spos.graha maps each slot to a graha index, and retr is read one position
			    	// higher than that index.
			    	s[k] = nls.grAbb[grahas.spos.graha[i]];
			    	rFlag[k++] = grahas.retr[grahas.spos.graha[i]+1];
			}
		}
		
		// bei ansteigender Graha-Position richtige Reihenfolge herstellen
		if (zeile>=9 || zeile<=3) {
			revertGrahasOrder(s, rFlag, k-1);
		}
		
		int a=0, b, x, hh, x1;
		int h = fm.getHeight();
		
		// Houses 2, 6, 8 and 12 are the top and bottom corner triangles, 3, 5, 9 and 11 the side
		// triangles, and 1, 4, 7 and 10 the rhombus quarters. The fall-throughs set yoff so that a
		// block centres at my/4 (house 1), my/2 (houses 4 and 10) or 3*my/4 (house 7).
		switch(zeile)
		{
			case 1:
				break;
			case 2:
			case 6:
			case 8:
			case 12:
				x1 = (zeile==2 || zeile==6) ? mx/4 : 3*mx/4;
				hh = (zeile==2 || zeile==12) ? my/8-h : 7*my/8+h;
				// Up to 3 names use one row and 4 to 7 use two; top houses put the longer row
				// first, bottom houses last. E.g. k=6 gives rows of 4 and 2 in house 2 but 2 and 4
				// in house 6.
				if (k<=3) {
					hh += (fm.getAscent() - fm.getDescent())/2;
				} else if (k<=7) {
					// upper houses fill the first row, lower houses the last row
					if (zeile==2 || zeile==12) a = (k<=5) ? 3 : 4;
					else a = (k<=5) ? k-3 : k-4;
					hh += (fm.getAscent() - fm.getDescent() - h)/2;
					grahanr = writeGrahas(s,rFlag,f,fk,0,a,x1-calcWidth(0,a,fm,w0,s,rFlag)/2,hh,g,fm,grahanr);
					hh += h;
				} else {
					// Three rows: top houses split k=9 into 4, 3 and 2, while bottom houses use 2,
					// 3 and the rest.
					if (zeile==2 || zeile==12) {
						b = k-5; a = k-2;
					} else {
						b = 2; a = 5;
					}
					hh += (fm.getAscent() - fm.getDescent())/2 - h;
					grahanr = writeGrahas(s,rFlag,f,fk,0,b,x1-calcWidth(0,b,fm,w0,s,rFlag)/2,hh,g,fm,grahanr);
					hh += h;
					grahanr = writeGrahas(s,rFlag,f,fk,b,a,x1-calcWidth(b,a,fm,w0,s,rFlag)/2,hh,g,fm,grahanr);
					hh += h;
				}
				grahanr = writeGrahas(s,rFlag,f,fk,a,k,x1-calcWidth(a,k,fm,w0,s,rFlag)/2,hh,g,fm,grahanr);
				return grahanr;
  		case 5:
  		case 9:
  			yoff = my/2;
  		case 3:
  		case 11:
  			// left houses start at the border, right houses end at the border
  			hh = yoff + my/4 + (fm.getAscent() - fm.getDescent())/2;
  			// Left-side rows start one digit width from the left edge; right-side rows are shifted
  			// left by their width so they end one digit width from the right edge.
  			x1 = (zeile==3 || zeile==5) ? fm.charWidth('5') : mx-fm.charWidth('5');
  			a = 0;
  			// Row sizes by count: up to 2 names give one row, 3 give 1+2, 4 give 1+2+1, 5 or 6
  			// give 1+2+2+rest, and more give 1+2+2+2+rest. The start height moves up half a line
  			// for each row beyond the first so the block stays centred.
  			if (k<=2); // 1 row
  			else if (k<=3) { // 2 rows
  				hh-=h/2;
  				b=1;
  				x=x1;
  				if (zeile!=3 && zeile!=5) x=x1-calcWidth(a,b,fm,w0,s,rFlag);
  				grahanr=writeGrahas(s,rFlag,f,fk,a,b,x,hh,g,fm,grahanr);
  				hh+=h;
  				a=b;
  			}
  			else if (k<5) { // 3 rows
  				hh-=h;
  				b=1;
  				x=x1;
  				if (zeile!=3 && zeile!=5) x=x1-calcWidth(a,b,fm,w0,s,rFlag);
  				grahanr=writeGrahas(s,rFlag,f,fk,a,b,x,hh,g,fm,grahanr);
  				hh+=h;
  				a=b; b=3;
  				x=x1;
  				if (zeile!=3 && zeile!=5) x=x1-calcWidth(a,b,fm,w0,s,rFlag);
  				grahanr=writeGrahas(s,rFlag,f,fk,a,b,x,hh,g,fm,grahanr);
  				hh+=h;
  				a=b;
  			}
  			else if (k<7) { // 4 rows
  				hh-=h+h/2;
  				b=1;
  				x=x1;
  				if (zeile!=3 && zeile!=5) x=x1-calcWidth(a,b,fm,w0,s,rFlag);
  				grahanr=writeGrahas(s,rFlag,f,fk,a,b,x,hh,g,fm,grahanr);
  				hh+=h;
  				a=b; b=3;
  				x=x1;
  				if (zeile!=3 && zeile!=5) x=x1-calcWidth(a,b,fm,w0,s,rFlag);
  				grahanr=writeGrahas(s,rFlag,f,fk,a,b,x,hh,g,fm,grahanr);
  				hh+=h;
  				a=3; b=5;
  				x=x1;
  				if (zeile!=3 && zeile!=5) x=x1-calcWidth(a,b,fm,w0,s,rFlag);
  				grahanr=writeGrahas(s,rFlag,f,fk,a,b,x,hh,g,fm,grahanr);
  				hh+=h;
  				a=b;
  			}
  			else { // 5 rows
  				hh-=2*h;
  				b=1;
  				x=x1;
  				if (zeile!=3 && zeile!=5) x=x1-calcWidth(a,b,fm,w0,s,rFlag);
  				grahanr=writeGrahas(s,rFlag,f,fk,a,b,x,hh,g,fm,grahanr);
  				hh+=h;
  				a=b; b=3;
  				x=x1;
  				if (zeile!=3 && zeile!=5) x=x1-calcWidth(a,b,fm,w0,s,rFlag);
  				grahanr=writeGrahas(s,rFlag,f,fk,a,b,x,hh,g,fm,grahanr);
  				hh+=h;
  				a=3; b=5;
  				x=x1;
  				if (zeile!=3 && zeile!=5) x=x1-calcWidth(a,b,fm,w0,s,rFlag);
  				grahanr=writeGrahas(s,rFlag,f,fk,a,b,x,hh,g,fm,grahanr);
  				hh+=h;
  				a=5; b=7;
  				x=x1;
  				if (zeile!=3 && zeile!=5) x=x1-calcWidth(a,b,fm,w0,s,rFlag);
  				grahanr=writeGrahas(s,rFlag,f,fk,a,b,x,hh,g,fm,grahanr);
  				hh+=h;
  				a=b;
  			}
  			x = x1;
  			if (zeile!=3 && zeile!=5) x =x1-calcWidth(a,k,fm,w0,s,rFlag);
  			grahanr=writeGrahas(s,rFlag,f,fk,a,k,x,hh,g,fm,grahanr);
  			return grahanr;
  		case 7:
  			yoff = my/4;
  		case 4:
  		case 10:
  			yoff += my/4;
  			break;
  		default:
  			return grahanr;
		}

		// houses 1, 4, 7 and 10: rows centered in the house
		hh = yoff + my/4 + (fm.getAscent() - fm.getDescent())/2;
		if (zeile==1 || zeile==7) x1 = mx/2;
		else x1 = (zeile==4) ? mx/4 : 3*mx/4;
		a = 0;
		// Rhombus houses: under 4 names use one row; 4 to 7 use two rows of k-3 and 3, except k=7,
		// which gives 3 and 4; 8 or more use 2, 4 and the rest.
		if (k<4);
		else if (k<8) {
			b = k - 3;
			if (k>6) b = k - 4;
			wl = calcWidth(0,b,fm,w0,s,rFlag);
			hh -= fm.getDescent()-fm.getLeading()/2;
			grahanr=writeGrahas(s,rFlag,f,fk,0,b,x1-wl/2,hh,g,fm,grahanr);
			hh+=h;
			a=b;
		}
		else {
			b=2;
			wl = calcWidth(0,b,fm,w0,s,rFlag);
			hh-=h;
			grahanr=writeGrahas(s,rFlag,f,fk,0,b,x1-wl/2,hh,g,fm,grahanr);
			hh+=h;
			a=b; b=6;
			grahanr=writeGrahas(s,rFlag,f,fk,a,b,x1-calcWidth(a,b,fm,w0,s,rFlag)/2,hh,g,fm,grahanr);
			hh+=h;
			a=b;
		}
		grahanr=writeGrahas(s,rFlag,f,fk,a,k,x1-calcWidth(a,k,fm,w0,s,rFlag)/2,hh,g,fm,grahanr);
		
		return grahanr;
	}

	/**
	 * Reverses s[0..last] and rFlag in step; with an even last, the middle element is swapped with
	 * itself.
	 */
	void revertGrahasOrder(String s[], boolean rFlag[], int last)
	{
		for (int i=0; i<=last/2; i++) {
			String s0 = s[i];
			s[i]=s[last-i];
			s[last-i]=s0;
			boolean rFlag0 = rFlag[i];
			rFlag[i]=rFlag[last-i];
			rFlag[last-i]=rFlag0;
		}
	}

	/**
	 * Draws s[a..b) left to right from x1 on baseline y1. The marker ("R" for a retrograde
	 * non-node, "D" for an unflagged node) is drawn in the small font 3 px higher and is not part
	 * of the stored rectangle. Each rectangle has a one-pixel margin on the top and left.
	 */
	int writeGrahas (String s[], boolean rF[], Font f, Font fk, int a, int b, int x1, int y1, Graphics g, FontMetrics fm, int grahanr)
	{
		for (int l=a; l<b; l++) {
			g.drawString(s[l], x1, y1);
			int h = fm.getDescent() + fm.getAscent();		
			rGrahas[grahanr] = new Rectangle(x1-1, y1-fm.getAscent()-1, fm.stringWidth(s[l])+1, h + 1);
			x1 += fm.stringWidth(s[l]);					
			boolean isNode = s[l].equals("Rh") || s[l].equals("Kt");
			if (withRetr && ((rF[l] && !isNode) || (!rF[l] && isNode))) {
				g.setFont(fk);
				String s1 = isNode ? "D" : "R";
				g.drawString(s1, x1, y1-3);
				x1 += fm.stringWidth(s1);
				g.setFont(f);
			}
			sGrahas[grahanr++] = s[l];
			x1 += fm.stringWidth(" ");
		}
		return grahanr;
	}
		

	// Einstellungen für eine Standardgrafik
	public Dimension getMinimumSize()
	{
		return new Dimension(150, 150);
	}

	public Dimension getPreferredSize()
	{
		return new Dimension(300, 300);
	}

	public Dimension getMaximumSize()
	{
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public void mouseClicked(MouseEvent e)
	{
	}

	/**
	 * Scans the recorded rectangles in drawing order up to the first empty slot, with edges
	 * inclusive. The first hit sends that name with code 9404; without a hit, "LAGNA" is sent with
	 * code 9405. Nothing is sent if no listener is registered.
	 */
	public void mousePressed(MouseEvent e)
	{
		int xpos = e.getX();
		int ypos = e.getY();

		for (int i=0; i<9; i++)
		{	
			if (rGrahas[i] == null) {
				System.out.println("Nr: " + i);
				break;
			} 
			else if (rGrahas[i].x <= xpos && rGrahas[i].x+rGrahas[i].width >= xpos &&
			    rGrahas[i].y <= ypos && rGrahas[i].y+rGrahas[i].height >= ypos &&
			    kundaliListener != null)
			{
				KundaliEvent e1 = new KundaliEvent(this, grahas, sGrahas[i], division, xpos, ypos, 9404);
				kundaliListener.itemSelected(e1);
				return;
			}
		}
		if (kundaliListener != null) {
			KundaliEvent e1 = new KundaliEvent(this, grahas, "LAGNA", division, xpos, ypos, 9405);
			kundaliListener.itemSelected(e1);
		}
	}

	public void mouseReleased(MouseEvent e)
	{
		if (kundaliListener != null) {
			// Release events carry no grahas, no name and coordinates of -1.
			KundaliEvent e1 = new KundaliEvent(this, null, null, division, -1, -1, KundaliEvent.RELEASED);
			kundaliListener.itemSelected(e1);
		}
	}

	public void mouseEntered(MouseEvent e)
	{
	}

	public void mouseExited(MouseEvent e)
	{
	}

	// Construktoren
	Kundali(Frame f, String t, Grahas g, int v, boolean withRetr, NLS nls)
	{
		frame = f;
		title = t;
		grahas = g;
		division = v;
		this.withRetr = withRetr;
		this.withRetr = true;
		this.nls = nls;

		this.addMouseListener(this);		
	}

	/**
	 * Unlike setLagna, the lagna value is taken without a 1..12 range check.
	 */
	Kundali(Frame f, String t, Grahas g, int v, int l, boolean withRetr, NLS nls)
	{
		frame = f;
		title = t;
		grahas = g;
		division = v;
		useFixedLagna = true;
		lagna = l;
		this.withRetr = withRetr;
				this.nls = nls;
		
		this.addMouseListener(this);
	}
	
	/**
	 * Chalit mode is set only here, and it also hides the sign numbers and shifts the house
	 * windows.
	 */
	Kundali(Frame f, String t, Grahas g, int divNum, boolean withRetr, boolean isChal, NLS nls)
	{
		frame = f;
		title = t;
		grahas = g;
		division = divNum;
		isChalit = isChal;
		this.withRetr = withRetr;
		this.nls = nls;
		
		this.addMouseListener(this);
	}

	/**
	 * Holds a single listener; a new registration replaces the previous one.
	 */
	public synchronized void addKundaliListener(KundaliListener l){
		kundaliListener = l;
	}
	/**
	 * Clears the slot whatever listener is passed.
	 */
	public synchronized void removeKundaliListener(KundaliListener l){
		kundaliListener = null;
	}
}
