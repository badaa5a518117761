package com.obnonia.barcodescannerpro.vos;

/**
 * One image of a tag, base64 encoded, as sent in TagImages.
 */
public class Image {

    /**
     * This is serialized by field name, so renaming it changes the key the server receives.
     */
    private final String image;

    public Image(String image) {
        this.image = image;
    }
}
