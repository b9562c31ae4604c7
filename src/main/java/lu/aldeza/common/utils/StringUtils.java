package lu.aldeza.common.utils;

public class StringUtils {

    /**
     * Makes each parameter a single-quoted JavaScript string literal: quotes and line breaks are
     * escaped, backslashes are kept so that escapes the caller wrote (such as "\\n") stay escapes.
     * A null parameter becomes null.
     */
    public static String[] stringifyParametersForJavaScript(String... params) {
        String[] literals = new String[params.length];
        for (int i = 0; i < params.length; i++) {
            // A raw line break inside a JavaScript string literal is a syntax error. Example:
            // it's, then a newline, becomes 'it\'s\n'.
            literals[i] = params[i] == null ? "null" : "'" + params[i].replace("'", "\\'")
                    .replace("\r", "\\r").replace("\n", "\\n") + "'";
        }
        return literals;
    }

    public static String join(String[] parts, String separator) {
        return String.join(separator, parts);
    }
}
