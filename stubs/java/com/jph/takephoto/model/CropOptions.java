package com.jph.takephoto.model;

/**
 * Stand-in of the TakePhoto library (not served): asks for the photo to be cropped. The library's
 * own cropper is not part of the stand-in: the system's crop screen crops either way, so the
 * choice of cropper is not kept.
 */
public class CropOptions {
    private CropOptions() {
    }

    public static class Builder {
        public Builder setWithOwnCrop(boolean withOwnCrop) {
            return this;
        }

        public CropOptions create() {
            return new CropOptions();
        }
    }
}
