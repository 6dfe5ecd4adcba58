// Replacement for Android-Image-Cropper's CropImageView, reduced to the Guidelines option the app
// passes (this replacement has no crop view of its own).
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    private CropImageView() {
    }

    public enum Guidelines {
        ON
    }
}
