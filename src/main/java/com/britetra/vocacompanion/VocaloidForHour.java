/*
 * Immutable record of an hour number, a display name and two image file names; the hour list
 * adapter shows the hour as a label and loads the second image onto the row's button.
 */
package com.britetra.vocacompanion;

/*
Represents a vocaloid that will be set for a given hour.
 */
class VocaloidForHour {
    private final int hour;
    private final String name;
    private final String image1;
    private final String image2;

    VocaloidForHour(int hour, String name, String image1, String image2) {
        this.hour = hour;
        this.name = name;
        this.image1 = image1;
        this.image2 = image2;
    }

    public String getName() {
        return name;
    }

    String getImage1() {
        return image1;
    }

    String getImage2() {
        return image2;
    }

    int getHour() {
        return hour;
    }
}
