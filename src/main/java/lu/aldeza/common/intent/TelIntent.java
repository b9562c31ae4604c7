/*
 * Single-constant enum holding request code 7, exposed by getCode.
 */
package lu.aldeza.common.intent;

public enum TelIntent {

    REQ_CODE(7);

    private int code;

    private TelIntent(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

}
