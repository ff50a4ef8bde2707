package com.GarriTec.CustomerEngagement;

/**
 * One feature note of an app version, shown as a page by MyPagerAdapter.
 */
public class Version {

    private int vName;
    private String title;
    private String feature;

    public Version(int vName, String title, String feature) {
        this.vName = vName;
        this.title = title;
        this.feature = feature;
    }

    public String getTitle() {
        return title;
    }

    public String getFeature() {
        return feature;
    }
}
