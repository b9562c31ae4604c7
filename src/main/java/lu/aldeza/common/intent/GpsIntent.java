/*
 * Single-constant enum holding request code 2, exposed by getCode.
 */
package lu.aldeza.common.intent;

public enum GpsIntent {

    REQ_CODE(2);

    private int code;

    private GpsIntent(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

}
