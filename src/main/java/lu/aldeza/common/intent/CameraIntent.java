/*
 * Holds integer request codes for camera use: 1 to take a picture, 11 to select one.
 */
package lu.aldeza.common.intent;

public enum CameraIntent {

    REQ_CODE_PIC_TAKE(1),
    REQ_CODE_PIC_SELECT(11);

    private int code;

    private CameraIntent(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

}
