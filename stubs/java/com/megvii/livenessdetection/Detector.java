// Stand-in for the Megvii FaceID SDK (not served): why a liveness check failed.
package com.megvii.livenessdetection;

public class Detector {
    public enum DetectionFailedType {
        ACTIONBLEND, FACENOTCONTINUOUS, TIMEOUT, NOTVIDEO, FACELOSTNOTCONTINUOUS, MASK, TOOMANYFACELOST
    }
}
