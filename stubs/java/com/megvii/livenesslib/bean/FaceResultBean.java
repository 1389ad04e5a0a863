// Stand-in for the Megvii FaceID SDK (not served): what the liveness screen hands back.
package com.megvii.livenesslib.bean;

import com.megvii.livenessdetection.Detector;

import java.io.Serializable;

public class FaceResultBean implements Serializable {
    private Detector.DetectionFailedType type;
    private String delta;
    private byte[] imageBestData;
    private byte[] imageEnvData;
    private byte[] imageAction1;
    private byte[] imageAction2;
    private byte[] imageAction3;

    /** null when the check passed */
    public Detector.DetectionFailedType getType() {
        return type;
    }

    public String getDelta() {
        return delta;
    }

    public byte[] getImageBestData() {
        return imageBestData;
    }

    public byte[] getImageEnvData() {
        return imageEnvData;
    }

    public byte[] getImageAction1() {
        return imageAction1;
    }

    public byte[] getImageAction2() {
        return imageAction2;
    }

    public byte[] getImageAction3() {
        return imageAction3;
    }
}
