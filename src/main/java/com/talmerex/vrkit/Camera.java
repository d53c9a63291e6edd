/* Plain stand-in for the VR kit's renderer part: the viewer camera. */
package com.talmerex.vrkit;

import android.opengl.Matrix;

/** Viewer camera: rotation around the X and Y axes (degrees), turned into a view matrix by refresh(). */
class Camera {

    /** Told when the camera has moved. */
    interface CameraCallback {
        void onCameraChanged(Camera camera);
    }

    float rotationX = 0.0f;
    float rotationY = 0.0f;
    final float[] viewMatrix = new float[16];
    final float[] identity = new float[16];

    Camera() {
        Matrix.setIdentityM(identity, 0);
        refresh();
    }

    /** Recomputes the view matrix from the current rotation. */
    void refresh() {
        Matrix.setIdentityM(viewMatrix, 0);
        Matrix.rotateM(viewMatrix, 0, rotationX, 1, 0, 0);
        Matrix.rotateM(viewMatrix, 0, rotationY, 0, 1, 0);
    }

    /** The rotated view matrix, or the identity when rotated is false. */
    float[] getViewMatrix(boolean rotated) {
        return rotated ? viewMatrix : identity;
    }
}
