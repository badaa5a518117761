/*
 * Immutable pairing of a tag with its image list for Gson. The SerializedName annotation maps
 * images to the JSON key given there in both directions, and toString prints the images through
 * List.toString.
 */
package com.obnonia.barcodescannerpro.vos;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TagImages {

    private final String tag;
    @SerializedName(value = "images encoded='base64'")
    private final List<Image> images;

    public TagImages(String tag, List<Image> images) {
        this.tag = tag;
        this.images = images;
    }

    public String getTag() {
        return tag;
    }

    public List<Image> getImages() {
        return images;
    }

    @Override
    public String toString() {
        return "TagImages{" +
                "tag='" + tag + '\'' +
                ", images=" + images +
                '}';
    }
}
