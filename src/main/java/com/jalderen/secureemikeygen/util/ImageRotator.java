/*
 * Loads an image file into a Bitmap and rotates it to match the camera's EXIF orientation tag.
 * Only the three plain rotations are handled; every other tag value returns the decoded bitmap as
 * it is. Any exception ends in null, so callers treat null as "no usable image".
 */
package com.jalderen.secureemikeygen.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

public class ImageRotator {

    /**
     * Decodes the picture and turns it upright by its EXIF orientation. Returns null when the file
     * cannot be read or decoded.
     */
    public Bitmap rotateImage(String path) {
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            // decodeFile returns null rather than throwing for a missing or undecodable file, so
            // the null is passed straight on.
            if (bitmap == null) {
                return null;
            }
            // A file without the tag reads as ORIENTATION_NORMAL, which leaves degrees at 0 below.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int degrees = 0;
            // Mirrored orientations such as FLIP_HORIZONTAL or TRANSPOSE match none of these
            // branches and come back unrotated.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degrees = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degrees = 270;
            }
            // Skipping the matrix here returns the very bitmap that was decoded, with no copy
            // made.
            if (degrees == 0) {
                return bitmap;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            // Rotating the full width and height by 90 or 270 swaps the output's dimensions, for
            // example 4000x3000 becomes 3000x4000; filter true smooths the resampling.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (Exception e) {
            return null;
        }
    }
}
