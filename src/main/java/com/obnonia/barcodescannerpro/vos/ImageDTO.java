/*
 * Pairs a Credentials value with a TagImages value in one immutable object. The getters are
 * package-private, and toString labels the object ImageRequest.
 */
package com.obnonia.barcodescannerpro.vos;

public class ImageDTO {

    private final Credentials credentials;
    private final TagImages tagImages;

    public ImageDTO(final Credentials credentials, final TagImages tagImages) {
        this.credentials = credentials;
        this.tagImages = tagImages;
    }

    Credentials getCredentials() {
        return credentials;
    }

    TagImages getTagImages() {
        return tagImages;
    }

    @Override
    public String toString() {
        return "ImageRequest{" +
                "credentials=" + credentials +
                ", tagImages=" + tagImages +
                '}';
    }
}
