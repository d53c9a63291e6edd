package com.talmerex.vrkit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;

import com.motion.sensor.tracking.core.MotionSensor;
import com.talmerex.MediaPlayer.ArcMediaPlayer;

/**
 * VRVideoView is the VR video rendering widget.
 *
 */
@SuppressLint("NewApi")
public class VRVideoView extends TextureView implements TextureView.SurfaceTextureListener {
    Context context = null;
    VRRenderer renderer = null;
    MotionSensor motionSensor = null;
    /**
     * Orientation last seen; the screen size is measured again only when a configuration change
     * reports a different value.
     */
    int lastOrientation;
    Surface surface = null;
    
    /**
     * When true, the physical screen size comes from the display metrics and is re-measured on
     * rotation; setScreenSize turns it off.
     */
    boolean autoScreenSize = true;

    OnScaleChangedListener scaleListener = null;

    /**
     * These three modes are kept even without a renderer and are pushed to every new renderer; the
     * setters forward only values that differ from these.
     */
    VRConst.RenderMode renderMode = VRConst.DEFAULT_FULL_SIGHT_RENDER_MODE;
    VRConst.ControlMode controlMode = VRConst.DEFAULT_FULL_SIGHT_CONTROL_MODE;
    VRConst.Video3DMode video3DMode = VRConst.DEFAULT_3D_MODE;

    /* Touch screen related fields. */
    float lastTouchX = 0.0f;
    float lastTouchY = 0.0f;
    float touchX = 0.0f;
    float touchY = 0.0f;
    float lastPinchDistance = 0.0f;
    float pinchDistance = 0.0f;

    float viewHeight = 0.0f;
    float viewWidth = 0.0f;

    // (centerX, centerY) represent the center position, the value is in view coordinates.
    float centerX = 0.0f;
    float centerY = 0.0f;

    float zoomScale = 1.0f;

    int touchMode = 0;  // 0:  no touch, 1: single touch, 2: multi touch.

    ArcMediaPlayer mediaPlayer = null;
    Bitmap backgroundImage = null;
    /**
     * Private copy of the last 12 coords set, replayed when the next renderer is created.
     */
    float[] videoCoords = null; 

    boolean clearRotation = true;
    
    float distortionK1 = 0.0f;
    float distortionK2 = 0.0f;
    
    float vrDeviceParam1 = 0.0f;
    float vrDeviceParam2 = 0.0f;
    float vrDeviceParam3 = 0.0f;
    
    float screenWidth = 0.0f;
    float screenHeight = 0.0f;
    
    CenterPointForwarder centerPointForwarder = new CenterPointForwarder();
    OnCenterPointChangeListener centerPointListener = null;
    
    float fishEyeParams[] = {180.0f, 0.5f, 0.5f, 0.5f};  // a, rho, centerX, centerY

    /* Forwards renderer center point changes to the registered listener. */
    class CenterPointForwarder implements VRRenderer.CenterPointCallback {
        @Override
        /**
         * When camera center point changed, this function will be called.
         * @param centerPoints  the changed center points.
         */
        public void onCenterPointChanged2(Point[] centerPoints) {
            if (centerPointListener != null) {
                centerPointListener.onCenterPointChanged(centerPoints);
            }
        }
    };
    
    /**
     * Change video scale listener
     *
     */
    public interface OnScaleChangedListener {
        /**
         * Callback method called when scale of video changed
         * @param scale current scale
         */
        void onScaleChanged(float scale);
    };

    /**
     * Get current display frame rate.
     * @return  frame rate in fps
     */
    public float getDisplayRate() {
        return (renderer != null) ? renderer.getDisplayRate() : 0;
    }

    /**
     * Return profiling information.
     * @return  profiling information string
     */
    public String getProfilingInfo() {
        return (renderer != null) ? renderer.getProfilingInfo() : "N/A";
    }

    /*
     * The surface texture is not exposed to callers.
     */
    @Override
    public final SurfaceTexture getSurfaceTexture() {
        // Internal code must use super.getSurfaceTexture() to reach the view's own texture.
        return null;
    }


    /**
     * The view is its own texture listener, so the renderer exists only between the available and
     * destroyed callbacks.
     */
    public VRVideoView(Context context) {
        super(context);

        this.context = context;
        this.motionSensor = MotionSensor.getInstance(context);

        super.setSurfaceTextureListener(this);
    }

    public VRVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        this.motionSensor = MotionSensor.getInstance(context);

        super.setSurfaceTextureListener(this);
    }

    @Override
    public float getRotationX() {
        if (renderer == null) {
            return 0;
        }

        return renderer.getRotationX();
    }

    @Override
    public float getRotationY() {
        if (renderer == null) {
            return 0;
        }
        return renderer.getRotationY();
    }

    /**
     * Get current display scale value of rendered surface.
     * @return   scale value
     */
    public float getScale() {
        if (renderer == null) {
            return 0;
        }

        return renderer.getScale();
    }
    
    /**
     * Query if device is motion sensor available.
     * @return true is present or false.
     */
    public boolean isMotionSensorPresent() {
        return motionSensor.isPresent();
    }


    /**
     * With auto sizing, a rotation swaps the physical width and height, so the device params are
     * sent again with the new size.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        /*
         * Change device parameters when orientation changed.
         */
        if (autoScreenSize && (lastOrientation != newConfig.orientation)) {
            lastOrientation = newConfig.orientation;

            if (renderer != null) {
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                Point realSize = new Point();

                ((Activity)this.context).getWindowManager().getDefaultDisplay().getRealSize(realSize);

                // Pixels / dpi gives inches and 0.0254 turns that into meters, e.g. 1080 px at 432
                // dpi = 2.5 in = 0.0635 m.
                renderer.setDeviceParams(
                		vrDeviceParam1,
                		vrDeviceParam2,
                		vrDeviceParam3,
                        realSize.x / metrics.xdpi * 0.0254f,
                        realSize.y / metrics.ydpi * 0.0254f);
            }
        }
        super.onConfigurationChanged(newConfig);
    }
    
    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event) {
        // Each D-pad press turns the view by 5 degrees; up and down change the X rotation, left
        // and right the Y rotation.
        if (renderer == null) {
            return super.onKeyDown(keyCode, event);
        }
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_UP:
            renderer.setRotationX(renderer.getRotationX() - 5.0f);
            return true;
            
        case KeyEvent.KEYCODE_DPAD_DOWN:
            renderer.setRotationX(renderer.getRotationX() + 5.0f);
            return true;
            
        case KeyEvent.KEYCODE_DPAD_LEFT:
            renderer.setRotationY(renderer.getRotationY() - 5.0f);
            return true;
            
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            renderer.setRotationY(renderer.getRotationY() + 5.0f);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        Log.e("VRVideoView", "onSurfaceTextureAvailable");

        // Baseline for the orientation check in onConfigurationChanged.
        lastOrientation = getResources().getConfiguration().orientation;
        
        // The renderer draws into the view's own texture and owns a separate input texture that
        // the player decodes into.
        renderer = new VRRenderer(getContext(), super.getSurfaceTexture(), width, height);
        // Kept so setMediaPlayer can attach a player that arrives after the renderer exists.
        surface = new Surface(renderer.getInputSurfaceTexture());

        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }

        /* Set various cached attributes to renderer. */
        renderer.init();

        // Values cached while there was no renderer are applied after init, in this order.
        if (backgroundImage != null) {
            renderer.setBackgroundImage(backgroundImage);            
        }

        if (videoCoords != null) {
            renderer.setVideoCoords(videoCoords);
        }
        
        renderer.setClearRotation(clearRotation);
        
        renderer.setDistortionCoefficients(distortionK1, distortionK2);
        renderer.setCenterPointCallback(centerPointForwarder);
        
        // A manual size is used only when both sides are nonzero; otherwise auto sizing is turned
        // back on and the size is measured from the display.
        if (screenWidth != 0.0f && screenHeight != 0.0f) {
        	renderer.setDeviceParams(vrDeviceParam1, vrDeviceParam2, vrDeviceParam3, screenWidth, screenHeight);
        }
        else {
            autoScreenSize = true;

            DisplayMetrics metrics = getResources().getDisplayMetrics();
            Point realSize = new Point();

            ((Activity)this.context).getWindowManager().getDefaultDisplay().getRealSize(realSize);
            renderer.setDeviceParams(
            		vrDeviceParam1, vrDeviceParam2, vrDeviceParam3,
                    realSize.x / metrics.xdpi * 0.0254f,
                    realSize.y / metrics.ydpi *0.0254f);        	
        }

        /* Update fish eye parameters */
        renderer.setFishEyeParams(fishEyeParams[0], fishEyeParams[1], fishEyeParams[2], fishEyeParams[3]);
        
        /* Notify caller curent scale value. */
        if (scaleListener != null) {
            scaleListener.onScaleChanged(renderer.getScale());
        }

        renderer.setViewSize(width, height);
        renderer.setRenderMode(renderMode);
        renderer.setControlMode(controlMode);
        renderer.setVideo3DMode(video3DMode);

        renderer.setMotionSensor(motionSensor);

        this.viewWidth = width;
        this.viewHeight = height;

        // Integer division happens before the float store, so an odd size is floored: a width of
        // 1081 gives a center of 540.
        this.centerX = width / 2;
        this.centerY = height / 2;
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        Log.e("VRVideoView", "onSurfaceTextureDestroyed");

        // The player is detached before the renderer that owns its target surface is released.
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
        }

        // Cleared so that setMediaPlayer wraps the next renderer's input texture, not this one.
        if (surface != null) {
            surface.release();
        }
        surface = null;

        if (renderer != null) {
            renderer.release();            
        }
        renderer = null;

        // Returning false tells TextureView not to release the texture itself.
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        Log.e("VRVideoView", "onSurfaceTextureSizeChanged " + width + "x" + height);
        
        renderer.setViewSize(width, height);

        this.viewWidth = width;
        this.viewHeight = height;

        this.centerX = width / 2;
        this.centerY = height / 2;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
        /* Do nothing. */
    }

    /**
     * On touch event
     * @param event touch event object
     * @return whether the event is positively handled
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (renderer != null) {
            float diffX;
            float diffY;
            // Masking strips the pointer index bits, so POINTER_DOWN and POINTER_UP match
            // whichever finger they come from.
            int action = event.getAction() & MotionEvent.ACTION_MASK;

            switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchMode = 1;

                lastTouchX = event.getX();
                lastTouchY = event.getY();
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                if (action == MotionEvent.ACTION_POINTER_UP && event.getPointerCount() == 2) {
                    touchMode = 1;
                    int keep = 1 - event.getActionIndex();
                    lastTouchX = event.getX(keep);
                    lastTouchY = event.getY(keep);
                    break;
                }
                // On POINTER_UP the count still includes the finger being lifted. The pinch
                // baseline is measured again whenever the pair changes, so the next move gives a
                // ratio near 1.
                if (event.getPointerCount() == 2) {
                    touchMode = 2;

                    float tempX = Math.abs(event.getX(0) - event.getX(1));
                    float tempY = Math.abs(event.getY(0) - event.getY(1));
                    lastPinchDistance = android.util.FloatMath.sqrt(tempX * tempX + tempY * tempY);

                    /* Fire current scale event. */
                    if (scaleListener != null) {
                        scaleListener.onScaleChanged(renderer.getScale());
                    }
                } else {
                    touchMode = 0;
                }
                break;

            case MotionEvent.ACTION_UP:
                touchMode = 0;
                break;

            case MotionEvent.ACTION_MOVE:
                if (touchMode == 1) {
                    touchX = event.getX();
                    touchY = event.getY();
                    if (renderer.getControlMode() == VRConst.ControlMode.TOUCH) {

                        WindowManager wm = (WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE);
                        Point realSize = new Point();

                        // getSize gives the app display area, unlike getRealSize, which is used
                        // for the physical size.
                        wm.getDefaultDisplay().getSize(realSize);

                        diffX = touchX - lastTouchX;
                        // A drag across the full display turns the view by 180 degrees, e.g. 540
                        // px on a 1080 px wide display gives 90 degrees.
                        diffX = 180 * diffX / realSize.x;

                        diffY = touchY - lastTouchY;
                        diffY = 180 * diffY / realSize.y;

                        renderer.setRotationX(renderer.getRotationX() - diffY);
                        renderer.setRotationY(renderer.getRotationY() - diffX);

                        /* Pan the center point opposite to the finger movement. */
                        centerX += (lastTouchX - touchX) * 1.0f;
                        centerY += (lastTouchY - touchY) * 1.0f; 
                        
                        /* translate the center point if need. */
                        centerX = Math.max(0.0f, Math.min(this.viewWidth, centerX));
                        centerY = Math.max(0.0f, Math.min(this.viewHeight, centerY));
                        // Center in view pixels divided by view size, e.g. 540 / 1080 = 0.5.
                        renderer.setZoomCenter(centerX / this.viewWidth,
                                               centerY / this.viewHeight,
                                               zoomScale);
                    }

                    lastTouchX = touchX;
                    lastTouchY = touchY;
                } else if (touchMode == 2 && event.getPointerCount() == 2) {

                    float tempX = Math.abs(event.getX(0) - event.getX(1));
                    float tempY = Math.abs(event.getY(0) - event.getY(1));

                    pinchDistance = android.util.FloatMath.sqrt(tempX * tempX + tempY * tempY);

                    WindowManager wm = (WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE);
                    Point realSize = new Point();

                    wm.getDefaultDisplay().getSize(realSize);

                    // Scale changes are relative: a pinch going from 200 to 220 px multiplies the
                    // scale by 1.1. The baseline is updated after every move, so the factors
                    // compound.
                    renderer.setScaleX(pinchDistance / lastPinchDistance);
                    renderer.setScaleY(pinchDistance / lastPinchDistance);

                    zoomScale = renderer.getScale();

                    /* translate the center point if need. */
                    centerX = (event.getX(0) + event.getX(1)) / 2;
                    centerY = (event.getY(0) + event.getY(1)) / 2;

                    centerX = Math.max(0.0f, Math.min(this.viewWidth, centerX));
                    centerY = Math.max(0.0f, Math.min(this.viewHeight, centerY));

                    renderer.setZoomCenter(centerX / this.viewWidth,
                                           centerY / this.viewHeight,
                                           zoomScale);

                    /* Fire scale event. */
                    if (scaleListener != null) {
                        scaleListener.onScaleChanged(renderer.getScale());
                    }

                    lastPinchDistance = pinchDistance;
                }
                break;

            default:
                break;
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * Called when visibility of this view changed.
     * @param changedView changed view object.
     * @param visibility  visibility of view
     */
    @Override
    protected void onVisibilityChanged (View changedView, int visibility) {
        // The motion sensor runs only while this view is visible.
        if (this.motionSensor == null && this.context != null) {
            this.motionSensor = MotionSensor.getInstance(this.context);
        }

        if (this.motionSensor != null) {
            if (visibility == View.VISIBLE) {
                this.motionSensor.start();
            } else {
                this.motionSensor.stop();
            }
        }

        super.onVisibilityChanged(changedView, visibility);
    }

    /*
     * Other functions.
     */

    /**
     * Set the background image.
     * @param bitmap    background image.
     */
    public void setBackgroundImage(Bitmap bitmap) {
        // The bitmap is always cached, and goes straight through to a live renderer as well.
        this.backgroundImage = bitmap;
        if (renderer != null) {
            renderer.setBackgroundImage(bitmap);
        }
    }

    /**
     * Set clear rotation flag in full sight VR rendering mode.
     * @param enable if true, clear rotation when this render mode is enabled.
     */
    public void setClearRotationFlag(boolean enable) {
        this.clearRotation = enable;
        if (renderer != null) {
            renderer.setClearRotation(enable);
        }
    }

    /**
     * Select the control mode, {@link VRConst.ControlMode#TOUCH} or another {@link VRConst.ControlMode}.
     * @param mode control mode
     */
    public void setControlMode(VRConst.ControlMode mode) {
        /* Update touch mode if it's changed. */
        if (this.controlMode != mode && renderer != null) {
            renderer.setControlMode(mode);
        }

        this.controlMode = mode;
    }

    /**
     * Set distortion coefficients for lens distortion correction.
     * @param k1     distortion coefficients
     * @param k2     distortion coefficients
     */
    public void setDistortionCoefficients(float k1, float k2) {
        // Unlike most setters, the coefficients are always cached, so every new renderer gets them
        // too.
        this.distortionK1 = k1;
        this.distortionK2 = k2;

        if (renderer != null) {
            renderer.setDistortionCoefficients(k1, k2);
        }
    }

    /**
     * Set input video fish eye parameters for fish-eye video, default values are for 180 degrees.
     * @param a     (default 180)          The view angle of source fish-eye video
     * @param rho   (default 0.5)          The radius of source fish-eye video image
     * @param cx (default 0.5)             The center x of source fish-eye video image
     * @param cy (default 0.5)             The center y of source fish-eye video image
     */
    public void setFishEyeVideoParam(float a, float rho, float cx, float cy) {
        fishEyeParams[0]= a;
        fishEyeParams[1] = rho;
        fishEyeParams[2] = cx;
        fishEyeParams[3] = cy;

        if (renderer != null) {
        	renderer.setFishEyeParams(a, rho, cx, cy);
        }
    }
    
/**
     * Set the media player object which will renders to this VRVideoView.
     * @param player Pass null for remove current target media player.
     */
    public void setMediaPlayer(ArcMediaPlayer player) {
        // Passing null detaches the current player's output. A non-null player is attached here
        // only if a renderer exists; otherwise onSurfaceTextureAvailable attaches it.
        if (player == null && mediaPlayer != null) {
            mediaPlayer.setSurface(null);

            if (renderer != null) {
                renderer.setSurfaceAttached(false);
            }

        } else if (renderer != null && player != null) {
            // The surface is created lazily if none is held for the current renderer.
            if (surface == null) {
                surface = new Surface(renderer.getInputSurfaceTexture());
            }
            player.setSurface(surface);

            if (renderer != null) {
                renderer.setSurfaceAttached(true);
            }
        }

        // The player is stored in every case so it can be reattached when a surface becomes
        // available.
        this.mediaPlayer = player;    	
    }

    /**
     * Set new camera center point listener
     * @param listener the listener whill receive center point changed events.
     */
    public void setOnCenterPointChangeListener(OnCenterPointChangeListener listener) {
        centerPointListener = listener;
    }

    /**
     * Set scale changed listener.
     * @param listener   scale listener
     */
    public void setOnScaleChangedListener(OnScaleChangedListener listener) {
        scaleListener = listener;

        /* Report the current scale value to the new listener. */
        if (renderer != null && scaleListener != null) {
            scaleListener.onScaleChanged(renderer.getScale());
        }
    }

    /**
     * Set the current rendering mode.
     * @param mode   rendering mode
     */
    public void setRenderMode(VRConst.RenderMode mode) {

        /* Update render mode if it's changed. */
        if (this.renderMode != mode && renderer != null) {
            renderer.setRenderMode(mode);
        }

        this.renderMode = mode;
    }

    @Override
    public void setRotationX(float angle) {
        if (renderer != null) {
            renderer.setRotationX(angle);
        }
    }

    @Override
    public void setRotationY(float angle) {
        if (renderer != null) {
            renderer.setRotationY(angle);
        }
    }

    /**
     * Set scale value of renderered video.
     * @param value    scale value
     */
    public void setScale(float value) {
        // The renderer takes a factor relative to the current scale, so the target is divided by
        // the current value: going from 2 to 3 sends 1.5.
        if (renderer != null) {
            float oldScaleValue = renderer.getScale();
            renderer.setScaleX(value / oldScaleValue);
            renderer.setScaleY(value / oldScaleValue);
        }
    }

    /**
     * Manually set screen size instead of auto-detection.
     * @param width screen width in meter unit.
     * @param height screen height in meter unit
     */
    public void setScreenSize(float width, float height) {
        // A manual size stops re-measuring on orientation changes. Units are meters.
        this.autoScreenSize = false;
        
        screenWidth = width;
        screenHeight = height;
    	
        if (renderer != null) {
            renderer.setDeviceParams(0, 0, 0, screenWidth, screenHeight);
        }
    }
    
    /**
     * Set VR device parameters, each defaults to 0.0.
     * @param ppi         first device parameter
     * @param scrDist     second device parameter
     * @param lensDist    third device parameter
     */
    public void setVRDeviceParams(float ppi, float scrDist, float lensDist) {
    	this.vrDeviceParam1 = ppi;
    	this.vrDeviceParam2 = scrDist;
    	this.vrDeviceParam3 = lensDist;
    	
        if (renderer != null) {
        	this.renderer.setDeviceParams(ppi, scrDist, lensDist, 0, 0);
        }    	
    }
    
    /**
     * Change the rendering mode between 2D non-3D, side-by-side 3D, top-bottom 3D, etc
     * @param mode    new video 3D mode set to this view
     */
    public void setVideo3DMode(VRConst.Video3DMode mode) {
        /* Update VR 3D mode if it's changed. */
        if (this.video3DMode != mode && renderer != null) {
            renderer.setVideo3DMode(mode);
        }
        this.video3DMode = mode;
    }

    /**
     * Set rect coords for the video used for rendering video.
     * @param coords  the arguments define one rectangle equivalent to 2 triangles. So the array length must be 12.
     * @throws IllegalArgumentException when coords doesn't meet the requirement.
     */
    public void setVideoCoords(float[] coords) throws IllegalArgumentException {
        // Length is checked before any caching or forwarding, so bad input fails whether or not a
        // renderer exists.
        if (coords == null || coords.length != 12) {
            throw new IllegalArgumentException("");
        }

        // Cloned, so later changes to the caller's array do not alter the cached coords.
        videoCoords = coords.clone();
        if (renderer != null) {
            renderer.setVideoCoords(coords);
        }
    }

    /**
     * Listener for camera center point changes.
     *
     */    
    public interface OnCenterPointChangeListener {
    	/**
         * When camera center point changed, this function will be called.
    	 * @param centerPoints  the changed center points.
    	 */
        void onCenterPointChanged(Point[] centerPoints);
    }
}
