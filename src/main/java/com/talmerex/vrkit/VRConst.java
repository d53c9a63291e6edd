/* Plain stand-in for the VR kit's renderer part: the kit's mode constants. */
package com.talmerex.vrkit;

/** Modes of the VR video view: how the video is projected, steered and split into eyes. */
public class VRConst {

    /** How the video is laid out on screen. */
    public enum RenderMode {
        NORMALVIEW, NORMALVIEW3DHALF, FULLVIEW, FULLVIEW3D, FULLVIEW3DCLONE,
        VR3DVIEW, VR3DVIEW180, CINEMAVIEW3D, CINEMAVIEW3DCLONE, CINEMAVIEW3DREAL
    }

    /** What turns the view: finger drags or the device's motion sensor. */
    public enum ControlMode {
        TOUCH, GYROSCOPE
    }

    /** How a frame holds the two eyes' pictures. */
    public enum Video3DMode {
        None, LeftRight, TopBottom
    }

    public static final RenderMode DEFAULT_FULL_SIGHT_RENDER_MODE = RenderMode.FULLVIEW;
    public static final ControlMode DEFAULT_FULL_SIGHT_CONTROL_MODE = ControlMode.TOUCH;
    public static final Video3DMode DEFAULT_3D_MODE = Video3DMode.None;
}
