/*
 * Builds an AWT panel that lists towns read from the gzipped file towns01.gz, either in file order
 * or grouped by country, and can restrict the list to one continent through a menu. The
 * constructor calls readTowns, which parses the country and town counts, the per-country town
 * index arrays and the town records. makeIndexes then sorts the country keys by their localized
 * sort names, and makeCountryList uses that order to build the grouped list. makeList and
 * makeReducedList then point the shared townList and len at the set to show, and OrtsPanel
 * repaints it. Menu selections and language changes rebuild these fields through the same methods.
 */
import java.awt.BorderLayout;
import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Hashtable;
import java.util.zip.GZIPInputStream;

/**
 * One instance listens to its own scrollbar, to the continent checkbox items and to the close
 * item.
 */
public class Orte extends Panel implements AdjustmentListener, ActionListener, ItemListener {
   final static int TOWNS = 0;
   final static int COUNTRIES = 1;
   /**
    * A key's position in this array is its country index: cntrToIdx maps a key to that position,
    * townsPerCountry is indexed by it, and the per-country count lines in the file are read in
    * this same order.
    */
   private final static String[] cKeys = {"...","A","AFG","AL","AND","ANG","AUS","AZ","B",
      "BD","BDS","BF","BG","BH","BHT","BOL","BR","BRN","BRU","BS","BY","BiH",
      "C","CAM","CDN","CH","CI","CL","CO","COM","CR","CV","CY","CZ",
      "D","DJI","DK","DOM","DZ",
      "E","EAK","EAT","EAU","EC","ES","EST","ET","ETH",
      "F","FIN","FJI","FL","FSM",
      "G","GB","GBZ","GCA","GE","GH","GNB","GQ","GR","GUY",
      "H","HK","HN","HR",
      "I","IL","IND","IR","IRL","IRQ","IS",
      "J","JA","JOR",
      "K","KG","KIR","KN","KO","KSA","KWT","KZ",
      "L","LAO","LAR","LB","LS","LT","LV",
      "M","MA","MAL","MC","MEX","MGL","MK","MOC","MS","MV","MW","MYA",
      "N","NAM","NAU","NEP","NIC","NL","NZ",
      "OM",
      "P","PA","PAL","PE","PK","PL","PNG","PY",
      "Q",
      "RA","RB","RC","RCA","RCB","RCH","RH","RI","RIM","RL","RM","RMM","RN","RO","ROK","ROU","RP","RSM","RU","RUS","RWA",
      "S","SD","SGP","SK","SLO","SME","SN","SP","STP","SUD","SY","SYR",
      "TCH","THA","TJ","TM","TN","TR","TT","TUV",
      "UA","UAE","USA","USN","UZ",
      "V","VN","VU",
      "WAG","WAL","WAN","WD","WG","WL","WS","WV",
      "YAR","YU","YV",
      "Z","ZA","ZRE","ZW",
      "ant","arm","ben","chi","eti","gub","mol","sah","sol","tog","ton"
   };
   /**
    * Action codes for makeList's switch; itemStateChanged passes 0, which is RESTRICTION_CHANGED.
    */
   final static int RESTRICTION_CHANGED = 0;
   final static int SORTORDER_CHANGED = 1;
   final static int LANGUAGE_CHANGED = 2;
   /**
    * Starts at 0, which equals TOWNS.
    */
   int orteSortOrder = 0;
   int scan = 0;
   Ort[] townListByTown = null;
   Ort[] townListByCountry;
   Ort[] reducedTownList;
   /**
    * This initializer runs while townListByTown is still null, so townList stays null until the
    * constructor assigns it.
    */
   Ort[] townList = townListByTown;
   /**
    * Row k holds, for the country at cKeys[k], the positions of its towns in townListByTown.
    */
   int[][] townsPerCountry = null;
   Countries[] sortedCountryIdx = null;
   Hashtable countries = new Hashtable();
   Hashtable sCountries = new Hashtable();
   /**
    * Maps a country key to an Integer index; readTowns uses it to find which townsPerCountry row a
    * town line belongs to.
    */
   Hashtable cntrToIdx = new Hashtable();
   int nCountries = 0;
   int nTowns = 0;
   Scrollbar sb = new Scrollbar(Scrollbar.VERTICAL);
   /**
    * Number of valid entries at the front of townList. After filtering, reducedTownList can hold
    * leftover entries beyond this count.
    */
   int len = 0;
   Frame frame;
   InputCanvas ic;
   OrtsPanel po;
   Jyotish jy;
   Menu mSelect;
   boolean townsAreRead = false;


   Font fn;
   Font fnb;


   /**
    * Returns false if the header counts cannot be parsed or an IOException occurs. A malformed
    * town line throws an unchecked exception that is not caught here.
    */
   boolean readTowns(String fn) {
      GZIPInputStream u = null;
      try {
         // The argument is not used; the file name is fixed here. The 3000 is the decompression
         // buffer size.
         u = new GZIPInputStream(new FileInputStream("towns01.gz"),3000);
         String line = "";
         int c = 0;
         int countryIdx;
         try {
            line = readLine(u);
            nCountries = Integer.parseInt(line.trim());
            line = readLine(u);
            nTowns = Integer.parseInt(line.trim());
         } catch (NullPointerException e) {
            u.close();
            return false;
         } catch (NumberFormatException e) {
            u.close();
            return false;
         }
         // These arrays must exist before makeIndexes runs, because makeIndexes writes
         // sortedCountryIdx[i] for every key.
         townsPerCountry = new int[nCountries][];
         sortedCountryIdx = new Countries[nCountries];
         int count[] = new int[nCountries];
         townListByTown = new Ort[nTowns];

         for (int i = 0; i < nCountries; i++) count[i] = 0;
         makeIndexes();
         if ((line = readLine(u)) != null) {
            do {
               // Each count line holds a town count from column 3 onward, for example "XX 12"
               // makes a row of 12 slots. Lines are read until one starts with '-'.
               townsPerCountry[c++] = new int[Integer.parseInt(line.substring(3).trim())];
               line = readLine(u);
            } while (line != null && line.charAt(0) != '-');

            c = 0;
            int p1, p2, p3, p4;
            // town lines: fixed-width header, then name@latitude@longitude@zone
            while (!"".equals(line=readLine(u))) {
               line = line.trim();
               p1 = line.indexOf('@',11);
               p2 = line.indexOf('@',p1+1);
               p3 = line.indexOf('@',p2+1);
               p4 = line.indexOf('@',p3+1);
               // Columns 1 to 3 hold the country key, trimmed so that one- and two-letter keys
               // match. A key missing from cntrToIdx makes intValue throw.
               countryIdx = ((Integer)cntrToIdx.get(line.substring(1,4).trim())).intValue();
               // Columns 5 to 8 hold the town's position in townListByTown; makeCountryList later
               // follows these positions.
               townsPerCountry[countryIdx][count[countryIdx]] = Integer.parseInt(line.substring(5,9));
               count[countryIdx]++;
               townListByTown[c++] = new Ort(line.substring(0,4),line.substring(9,10),
                                             line.substring(10,p1),
                                             Double.valueOf(line.substring(p1+1,p2)),
                                             Double.valueOf(line.substring(p2+1,p3)),
                                             Double.valueOf(line.substring(p3+1)),
                                             "",0);
            }
         }
         u.close();
         return true;
      } catch (FileNotFoundException e) {
         return false;
      } catch (IOException e) {
         try {
            u.close();
         } catch (Exception e2) { }
         return false;
      }
   }

   /**
    * Reads one byte per character until a line feed (10) or the end of the stream. At the end of
    * the stream it returns "" only when no bytes were left, which ends the town loop.
    */
   String readLine(GZIPInputStream u) throws IOException {
      int b;
      StringBuffer s = new StringBuffer();
      while ((b = u.read()) != -1 && b != 10) {
         s.append((char)b);
      }
      // Keeps the trailing line feed, which is why callers trim. For example, the bytes "12\n"
      // return "12\n", and trim gives "12".
      if (b != -1) s.append((char)b);
      return s.toString();
   }


   public void setWName(String title) {
      frame.setTitle(ic.jy.nls.msg.getString("townlists") + " (" + title + ")");
   }

   /**
    * Drops leading '0' characters while the counter stays below the shrinking length. For example,
    * "05" becomes "5", "007" becomes "7", and "0" becomes "".
    */
   public String strip0(String so) {
      int i = 0;
      while (i < so.length() && so.charAt(0) == '0') {
         so = so.substring(1);
         i++;
      }
      return so;
   }


   public void updateLanguage() {
      updateLanguage(true);
   }

   /**
    * With auto false, the country keys and their order are kept; only the menu labels, the grouped
    * list and the display are refreshed.
    */
   public void updateLanguage(boolean auto) {
      // Without a frame the constructor makes no menu.
      if (frame != null) {
         mSelect.setLabel(ic.jy.nls.msg.getString("continent"));
         miWorld.setLabel(ic.jy.nls.msg.getString("world"));
         miAfrica.setLabel(ic.jy.nls.msg.getString("africa"));
         miAmerica.setLabel(ic.jy.nls.msg.getString("america"));
         miAsia.setLabel(ic.jy.nls.msg.getString("asia"));
         miAustralia.setLabel(ic.jy.nls.msg.getString("australia"));
         miEurope.setLabel(ic.jy.nls.msg.getString("europe"));
         miQuit.setLabel(ic.jy.nls.msg.getString("close"));
      }
      // Re-reads the localized sort names and re-sorts, so the grouped order follows the current
      // language.
      if (auto)
         makeIndexes();
      makeCountryList();
      po.repaint();
   }

   /**
    * For each key it stores a Countries entry built from the "sn_" message, the full localized
    * name, the first letter of the sort name, and the key's index. It then reorders
    * sortedCountryIdx.
    */
   void makeIndexes() {
      countries.clear();
      cntrToIdx.clear();
      String so;
      for (int i = cKeys.length-1; i >= 0; i--) {
         sortedCountryIdx[i] =
                             new Countries(i,so=ic.jy.nls.msg.getString("sn_"+cKeys[i]));
         countries.put(cKeys[i],ic.jy.nls.msg.getString(cKeys[i]));
         sCountries.put(cKeys[i],so.substring(0,1));
         cntrToIdx.put(cKeys[i],new Integer(i));
      }
      sortIndexes(sortedCountryIdx);
   }

   /**
    * Concatenates each country's towns in sorted-country order into townListByCountry, keeping
    * file order within a country. It relies on that array being allocated with room for every
    * town.
    */
   public void makeCountryList() {
      int j = 0,
      i;
      for (int c = 0; c < nCountries; c++) {
         for (i = 0; i < townsPerCountry[sortedCountryIdx[c].idx].length; i++) {
            townListByCountry[j++] = townListByTown[townsPerCountry
                                     [sortedCountryIdx[c].idx][i]];
         }
      }
   }

   /**
    * Bubble sort by comparing the c fields, stopping after the first pass with no swap. Equal
    * entries keep their order; for example, with values b,a,c the first pass swaps to a,b,c and
    * the second pass ends the sort.
    */
   void sortIndexes(Countries[] w) {
      int i=w.length;
      while (--i >= 0) {
         boolean swapped = false;
         for (int j = 0; j < i; j++) {
            if (w[j].c.compareTo(w[j+1].c) > 0 ) {
               Countries swap = w[j];
               w[j] = w[j+1];
               w[j+1] = swap;
               swapped = true;
            }
         }
         if ( ! swapped ) return;
      }
   }

   /**
    * Copies every town whose id starts with one of the three characters into reducedTownList from
    * index 0. If so is neither TOWNS nor COUNTRIES, nothing is copied and len becomes 0.
    */
   void makeReducedList(char n1, char n2, char n3, int so) {
      int j = 0;
      if (so == TOWNS) {
         for (int i = 0; i < townListByTown.length; i++) {
            char cn = (townListByTown[i].id).charAt(0);
            if (cn == n1 || cn == n2 || cn == n3) {
               reducedTownList[j++] = townListByTown[i];
            }
         }
      } else if (so == COUNTRIES) {
         for (int i = 0; i < townListByCountry.length; i++) {
            char cn = (townListByCountry[i].id).charAt(0);
            if (cn == n1 || cn == n2 || cn == n3) {
               reducedTownList[j++] = townListByCountry[i];
            }
         }
      }
      // After the loop j counts the matches.
      len = j;
      // From here on, townList shares the reducedTownList array, so the next filter overwrites
      // what is shown.
      townList = reducedTownList;
   }

   public void itemStateChanged(ItemEvent e) {
      // Deselect events are ignored. The item that fired ends up as the only checked item, so the
      // items act as a radio group.
      if (e.getStateChange() != ItemEvent.SELECTED) return;
      miWorld.setState(false);
      miAfrica.setState(false);
      miAmerica.setState(false);
      miAsia.setState(false);
      miAustralia.setState(false);
      miEurope.setState(false);
      ((CheckboxMenuItem)e.getSource()).setState(true);
      // The event's item is the checkbox label, so makeList matches it against the localized
      // continent names.
      makeList(0,(String)e.getItem(),orteSortOrder);
      po.repaint();
   }

   void makeList(int action, String cont, int so ) {
      // first character of a town id marks its continent; 32 means no restriction
      int n1 = 32, n2 = 32, n3 = 32;
      // "world" keeps all three codes at 32, which selects the full list. A name matching no
      // continent returns early without repainting. The unused code 32 cannot match an id, because
      // lines are trimmed before the id is cut.
      if (cont.equals(ic.jy.nls.msg.getString("world"))) ;
      else if (cont.equals(ic.jy.nls.msg.getString("africa"))) {
         n1 = 'F';
         n2 = '4';
      } else if (cont.equals(ic.jy.nls.msg.getString("america"))) {
         n1 = 'M';
         n2 = '3';
         // Code '5' is shared with Australia, and '1' with Asia and Europe, so a town whose id
         // starts with '1' appears under both Asia and Europe.
         n3 = '5';
      } else if (cont.equals(ic.jy.nls.msg.getString("asia"))) {
         n1 = 'S';
         n2 = '1';
      } else if (cont.equals(ic.jy.nls.msg.getString("australia"))) {
         n1 = 'U';
         n2 = '2';
         n3 = '5';
      } else if (cont.equals(ic.jy.nls.msg.getString("europe"))) {
         n1 = 'E';
         n2 = '1';
      } else
         return;
      switch (action) {
         case RESTRICTION_CHANGED:
            // For the whole world no copy is made; townList points straight at the full array
            // chosen by so.
            if (n1 == 32) {
               if (so == TOWNS) townList = townListByTown;
               else if (so == COUNTRIES) townList = townListByCountry;
               len = townList.length;
            } else {
               makeReducedList((char)n1,(char)n2,(char)n3,so);
            }
            break;
         case SORTORDER_CHANGED:
            if (n1 == 32) {
               // scan is updated only in the unrestricted case.
               scan = so;
               if (so == TOWNS) townList = townListByTown;
               else townList = townListByCountry;
               len = townList.length;
            } else {
               makeReducedList((char)n1,(char)n2,(char)n3,so);
            }
            break;
         // Rebuilds the grouped list for the new country order, then refilters if a continent is
         // selected.
         case LANGUAGE_CHANGED:
            makeCountryList();
            if (n1 != 32) {
               makeReducedList((char)n1,(char)n2,(char)n3,so);
            }
            break;
         default:
      }
      po.repaint();
   }

   /**
    * Any scrollbar movement only triggers a repaint.
    */
   public void adjustmentValueChanged(AdjustmentEvent e) {
      po.repaint();
   }

   CheckboxMenuItem miWorld;
   CheckboxMenuItem miAfrica;
   CheckboxMenuItem miAmerica;
   CheckboxMenuItem miAsia;
   CheckboxMenuItem miAustralia;
   CheckboxMenuItem miEurope;
   MenuItem miQuit;
   
   /**
    * Only the close item registers this listener and sets the "quit" command.
    */
   public void actionPerformed(ActionEvent e) {
      if (e.getActionCommand().equals("quit")){
         frame.dispose();
      }
   }

   /**
    * The plain and bold fonts copy the family and size of the Jyotish font.
    */
   public Orte(Frame frame, InputCanvas ic) {
      this.frame = frame;
      this.ic = ic;
      jy = ic.jy;
      fn=jy.getFont();
      fn=new Font(fn.getFamily(),Font.PLAIN,fn.getSize());
      fnb=new Font(fn.getFamily(),Font.BOLD,fn.getSize());
      // The menu is built only when a frame is given; updateLanguage checks the same condition
      // before relabeling.
      if(this.frame != null){
	      MenuBar mb;
	      this.frame.setMenuBar (mb = new MenuBar ());
	      
	      mb.add (mSelect = new Menu (ic.jy.nls.msg.getString("continent"),true));
	      mSelect.add (miWorld = new CheckboxMenuItem (ic.jy.nls.msg.getString("world")));
	      miWorld.setActionCommand ("world");
	      miWorld.addItemListener (this);
	      miWorld.setState(true);
	      mSelect.add (miAfrica = new CheckboxMenuItem (ic.jy.nls.msg.getString("africa")));
	      miAfrica.setActionCommand ("allAfrica");
	      miAfrica.addItemListener (this);
	      mSelect.add (miAmerica = new CheckboxMenuItem (ic.jy.nls.msg.getString("america")));
	      miAmerica.setActionCommand ("allAmerica");
	      miAmerica.addItemListener (this);
	      mSelect.add (miAsia = new CheckboxMenuItem (ic.jy.nls.msg.getString("asia")));
	      miAsia.setActionCommand ("allAsia");
	      miAsia.addItemListener (this);
	      mSelect.add (miAustralia = new CheckboxMenuItem (ic.jy.nls.msg.getString("australia")));
	      miAustralia.setActionCommand ("allAustralia");
	      miAustralia.addItemListener (this);
	      mSelect.add (miEurope = new CheckboxMenuItem (ic.jy.nls.msg.getString("europe")));
	      miEurope.setActionCommand ("allEurope");
	      miEurope.addItemListener (this);
	      mSelect.addSeparator ();
	      mSelect.add (miQuit = new MenuItem (ic.jy.nls.msg.getString("close")));
	      miQuit.setActionCommand ("quit");
	      miQuit.addActionListener (this);
      }
      po = new OrtsPanel(this);
      po.setBackground(Color.white);
      setLayout(new BorderLayout());
      GridBagLayout gbl = new GridBagLayout();
      GridBagConstraints gbc = new GridBagConstraints();
      po.setLayout(gbl);
      gbc.fill = GridBagConstraints.VERTICAL;
      gbc.weightx = 1;
      gbc.weighty = 1;
      gbc.anchor = GridBagConstraints.EAST;
      // The scrollbar fills vertically on the east side of the list panel.
      gbl.setConstraints(sb,gbc);
      po.add(sb);
      add(po,"Center");
      // Keys typed in the panel or in the scrollbar both go to OrtsPanel.
      po.addKeyListener(po);
      sb.addKeyListener(po);
      sb.addAdjustmentListener(this);
      // If reading fails, construction stops here and the town lists stay null.
      townsAreRead = readTowns("towns01.gz");
      if (!townsAreRead) {
         System.err.println("Read access to file 'towns01.gz' failed!");
         return;
      }
      townList = townListByTown;
      len = townList.length;
      // townListByCountry must be allocated before updateLanguage calls makeCountryList, which
      // fills it.
      townListByCountry = new Ort[len];
      // false skips a second makeIndexes, because readTowns already built the indexes.
      updateLanguage(false);
      makeCountryList();
      // Sized to the full list, since a continent filter can match at most every town.
      reducedTownList = new Ort[townList.length];
   }

}
