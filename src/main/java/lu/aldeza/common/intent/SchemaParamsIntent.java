/*
 * Aliases the platform's view action and names indexes 0 to 3 for the host, service URL, service
 * path and key-value pair parameters.
 */
package lu.aldeza.common.intent;

import android.content.Intent;

public class SchemaParamsIntent {
	public static final String ACTION_SCHEME_VIEW = Intent.ACTION_VIEW;
	
	public static final int INTENT_PARAM_HOST = 0;
	public static final int INTENT_PARAM_SERVICE_URL = 1;
	public static final int INTENT_PARAM_SERVICE_PATH = 2;
	public static final int INTENT_PARAM_SERVICE_KEY_VALUE_PAIR = 3;
}
