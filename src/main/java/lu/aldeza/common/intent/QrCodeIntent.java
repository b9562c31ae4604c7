/*
 * Single-constant enum carrying request code 0, which getCode returns.
 */
package lu.aldeza.common.intent;

public enum QrCodeIntent {

    REQ_CODE(0);

    private int code;

    private QrCodeIntent(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

}
