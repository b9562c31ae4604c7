/*
 * Single-constant enum carrying request code 5, which getCode returns.
 */
package lu.aldeza.common.intent;

public enum ContactIntent {

    REQ_CODE(5);

    private int code;

    private ContactIntent(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

}
