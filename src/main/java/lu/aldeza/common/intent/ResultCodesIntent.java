package lu.aldeza.common.intent;

import android.app.Activity;

/**
 * Result codes of the scanner screen: KO is not RESULT_CANCELED, so a failure reaches the page's
 * error callback.
 */
public enum ResultCodesIntent {

    OK(Activity.RESULT_OK),
    /**
     * The first result code that the platform leaves free for applications.
     */
    KO(Activity.RESULT_FIRST_USER);

    private int code;

    private ResultCodesIntent(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

}
