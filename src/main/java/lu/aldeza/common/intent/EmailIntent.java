/*
 * Single-constant enum carrying request code 4, which getCode returns.
 */
package lu.aldeza.common.intent;

public enum EmailIntent {

    REQ_CODE(4);

    private int code;

    private EmailIntent(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

}
