/* Plain stand-in for the VR kit's renderer part: keeps the view's settings and draws nothing (no GL thread). */
package com.talmerex.vrkit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.SurfaceTexture;

import com.motion.sensor.tracking.core.MotionSensor;

/** Renderer behind VRVideoView: owns the video input texture and the viewing state (rotation, scale, modes). */
class VRRenderer {

    /** Receives the camera centre points whenever they move. */
    interface CenterPointCallback {
        void onCenterPointChanged2(Point[] centerPoints);
    }

    final SurfaceTexture outputTexture;
    final SurfaceTexture inputTexture = new SurfaceTexture(0);
    final Camera camera = new Camera();
    final SphereMesh mesh = new SphereMesh();
    final BackgroundRenderer background = new BackgroundRenderer();
    int viewWidth;
    int viewHeight;
    float scaleX = 1.0f;
    float scaleY = 1.0f;
    /** ppi, screen distance, lens distance, screen width and height (m). */
    final float[] deviceParams = new float[5];
    final float[] fishEyeParams = new float[4];
    float[] videoCoords = null;
    boolean clearRotation = true;
    boolean surfaceAttached = false;
    VRConst.RenderMode renderMode = VRConst.DEFAULT_FULL_SIGHT_RENDER_MODE;
    VRConst.ControlMode controlMode = VRConst.DEFAULT_FULL_SIGHT_CONTROL_MODE;
    MotionSensor motionSensor = null;
    CenterPointCallback centerPointCallback = null;

    VRRenderer(Context context, SurfaceTexture output, int width, int height) {
        this.outputTexture = output;
        this.viewWidth = width;
        this.viewHeight = height;
    }

    void init() {
        background.init();
    }

    void release() {
        background.release();
        inputTexture.release();
    }

    /** The texture the player decodes into. */
    SurfaceTexture getInputSurfaceTexture() {
        return inputTexture;
    }

    float getDisplayRate() {
        return 0;
    }

    String getProfilingInfo() {
        return "no frames drawn";
    }

    void setBackgroundImage(Bitmap bitmap) {
        background.setBitmap(bitmap);
    }

    void setVideoCoords(float[] coords) {
        this.videoCoords = coords.clone();
    }

    void setClearRotation(boolean enable) {
        this.clearRotation = enable;
    }

    void setDistortionCoefficients(float k1, float k2) {
        mesh.setDistortion(k1, k2);
    }

    /** A zero argument keeps the current value of that parameter. */
    void setDeviceParams(float ppi, float scrDist, float lensDist, float width, float height) {
        float[] values = {ppi, scrDist, lensDist, width, height};
        for (int i = 0; i < values.length; i++) {
            if (values[i] != 0) {
                deviceParams[i] = values[i];
            }
        }
    }

    void setFishEyeParams(float a, float rho, float cx, float cy) {
        fishEyeParams[0] = a;
        fishEyeParams[1] = rho;
        fishEyeParams[2] = cx;
        fishEyeParams[3] = cy;
    }

    void setViewSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
    }

    /** With clear rotation on, a new render mode starts from an unrotated view. */
    void setRenderMode(VRConst.RenderMode mode) {
        this.renderMode = mode;
        if (clearRotation) {
            camera.rotationX = 0;
            camera.rotationY = 0;
        }
    }

    VRConst.ControlMode getControlMode() {
        return controlMode;
    }

    void setControlMode(VRConst.ControlMode mode) {
        this.controlMode = mode;
    }

    void setVideo3DMode(VRConst.Video3DMode mode) {
        background.setVideo3DMode(mode);
    }

    /** Centre in [0, 1] view coordinates and the zoom around it. */
    void setZoomCenter(float x, float y, float zoom) {
        mesh.setCenter(x, y);
        mesh.setZoom(zoom);
    }

    float getRotationX() {
        return camera.rotationX;
    }

    float getRotationY() {
        return camera.rotationY;
    }

    void setRotationX(float angle) {
        camera.rotationX = angle;
    }

    void setRotationY(float angle) {
        camera.rotationY = angle;
    }

    float getScale() {
        return scaleX;
    }

    /** Multiplies the horizontal scale by factor. */
    void setScaleX(float factor) {
        scaleX *= factor;
    }

    /** Multiplies the vertical scale by factor. */
    void setScaleY(float factor) {
        scaleY *= factor;
    }

    void setSurfaceAttached(boolean attached) {
        this.surfaceAttached = attached;
    }

    void setMotionSensor(MotionSensor sensor) {
        this.motionSensor = sensor;
    }

    void setCenterPointCallback(CenterPointCallback callback) {
        this.centerPointCallback = callback;
    }
}
