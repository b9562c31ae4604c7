/*
 * Single-constant enum holding request code 3, exposed by getCode.
 */
package lu.aldeza.common.intent;

public enum SmsIntent {

    REQ_CODE(3);

    private int code;

    private SmsIntent(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

}
