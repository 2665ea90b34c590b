/*
 * Holds one promoted app's text fields as parsed from the server list; every value, the rating
 * included, is kept as a String and converted only where it is shown.
 */
package unnamed;

public class AppItem {

    /**
     * rate must hold numeric text, because the single-app row passes it to Float.parseFloat; extra
     * has a setter but no getter.
     */
    String name, packageName, icon, rate, downloads, extra,banner;

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDownloads() {
        return downloads;
    }

    public void setDownloads(String downloads) {
        this.downloads = downloads;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setExtra(String extra){

        this.extra = extra;
    }
}
