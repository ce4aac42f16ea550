// Land für die sortierte Länderliste: Index in Orte.cKeys und Kurzname, nach dem sortiert wird
class Countries {
   /**
    * Index into Orte.cKeys, kept so each entry still finds its key after sorting by c.
    */
   int idx;
   String c;

   Countries(int idx, String c) {
      this.idx = idx;
      this.c = c;
   }
}
