/*
 * Holds the title of one travel tips tab, null until setTitle is called.
 */
package ctrip.android.customerservice.model;

/**
 * One tab of the travel tips screen.
 */
public class TravelTipsPagerInfo {

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
