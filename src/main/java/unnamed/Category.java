/*
 * Holds a title, subtitle and summary with empty-string defaults, plus one static list.
 */
package unnamed;

import java.util.ArrayList;

public class Category {
    public String title = "";
    String subtitle = "";
    String summary = "";

    public Category() {
    }

    /**
     * Static, so one list is shared by every caller; getItems returns it directly, not a copy.
     */
    static ArrayList<Category> items = new ArrayList<>();

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public static ArrayList<Category> getItems() {
        return Category.items;
    }
}
