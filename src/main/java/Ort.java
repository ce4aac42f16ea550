// Objekt, das Informationen über einen Standort enthält - für Ortsauswahlliste.
class Ort {
   public String id;
   public String sname, name;
   public double lat, lon, tz;
   public String other;
   public int inhabitants;
   
   /**
    * Slash-joined id, sname, name, lat, lon and tz. other and inhabitants are left out.
    */
   public String toString() {
      return id+"/"+sname+"/"+name+"/"+lat+"/"+lon+"/"+tz;
   }
   
   Ort(String _id, String _sname, String _name,  double _lat, double _lon, double _tz,
   String other, int inhabitants) {
      // Only the id is trimmed, and a null id throws here. The other strings are stored as given.
      this.id = _id.trim();
      this.sname = _sname;
      this.name = _name;
      this.lat = _lat;
      this.lon = _lon;
      this.tz = _tz;
      this.other = other;
      this.inhabitants = inhabitants;
   }
}
