/*
 * Turns a function name and string arguments into a javascript: URL that calls that function with
 * each argument single-quoted.
 */
package fm.muses.android.phone.jsinterface;

import fm.muses.android.phone.util.Logger;

/**
 * JS 回调构造器
 */
public class JsCallBuilder {
    /**
     * 创建回调接口
     *
     * @param functionName 回调全局方法名
     * @param args         回调参数
     * @return 构建好的回调接口
     */
    public static String buildJavaScript(String functionName, String... args) {
        StringBuilder js = new StringBuilder();
        js.append("javascript:");
        js.append(functionName);
        js.append('(');
        // Example: ("cb", "0", "it's") gives javascript:cb('0','it\'s'). With no arguments it
        // gives javascript:cb(); and a null argument is written as 'null'.
        if (args != null && args.length > 0) {
            for (int i = 0; i < args.length; i++) {
                js.append('\'');
                // 转义参数，避免其内容跳出单引号字符串
                String arg = args[i] == null ? null : args[i].replace("\\", "\\\\").replace("'", "\\'")
                        .replace("\n", "\\n").replace("\r", "\\r");
                js.append(arg);
                js.append('\'');
                js.append(',');
            }
            // Removes the comma after the last argument.
            js.deleteCharAt(js.length() - 1);
        }
        js.append(");");
        Logger.debug("buildJavaScript", js.toString());
        return js.toString();
    }
}
