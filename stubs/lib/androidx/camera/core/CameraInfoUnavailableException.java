// Stand-in for CameraX (androidx.camera is not served): the error hasCamera may report. The camera of
// this stand-in is always there, so nothing throws it.
package androidx.camera.core;

public class CameraInfoUnavailableException extends Exception {
}
