/*
 * Single-constant enum carrying request code 6, which getCode returns.
 */
package lu.aldeza.common.intent;

public enum EventIntent {

    REQ_CODE(6);

    private int code;

    private EventIntent(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

}
