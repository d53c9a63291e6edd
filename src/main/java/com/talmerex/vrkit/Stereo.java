/* Plain stand-in for the VR kit's renderer part: stereo projection math. */
package com.talmerex.vrkit;

import android.opengl.Matrix;

/** Stereo projector: combines a camera view matrix with the projection for the current stereo type. */
class Stereo {

    /** One picture for both eyes, or one per eye side by side. */
    enum StereoType {
        ST_2D, ST_LEFT_RIGHT
    }

    StereoType stereoType = StereoType.ST_2D;

    void setStereoType(StereoType type) {
        this.stereoType = type;
    }

    /** result = projection x view (result must be neither input). */
    void multiply(float[] result, float[] view, float[] projection) {
        Matrix.multiplyMM(result, 0, projection, 0, view, 0);
    }
}
