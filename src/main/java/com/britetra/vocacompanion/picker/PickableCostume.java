/*
 * Immutable name and two image file names for one costume row; the picker adapter shows the name
 * and the second image, and returns all three when the costume is chosen.
 */
package com.britetra.vocacompanion.picker;

/*
Helper Class for CostumePickerAdapter
 */
class PickableCostume {
    private final String name;
    private final String image1;
    private final String image2;

    PickableCostume(String name, String image1, String image2) {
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


}
