/*
 * Static helpers for evaluating expressions whose variables are written as {{NAME}} or {{NAME?}}.
 * run chooses the engine from the text: a leading "javascript:" is stripped and the rest goes to
 * JavascriptEngine, while anything else goes to SpELEngine. uppercase, getVariables and
 * mapKeyUppercase bring variable names and parameter keys to upper case, so lookups ignore case.
 * runBoolean turns whatever run returns into a boolean.
 */
package com.briravik.android.expression;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Description:
 * <p>
 * * 通过 Expressions.run() 方法执行表达式。
 * * 若传入的表达式以 javascript: 起始，表示该表达式为 JavaScript，否则当成 SpEL 表达式进行处理。
 */
public final class Expressions {

    /**
     * 将 Map<String, VariableValue> 转换成 Map<String, Object>
     */
    public static Map<String, Object> convertVariableValue(Map<String, VariableValue> params) {
        // Each null value from getValue is stored as an empty string, so the result map holds no
        // null values.
        Map<String, Object> result = new HashMap<>(params.size());
        for (String key : params.keySet()) {
            VariableValue vv = params.get(key);
            result.put(key, vv.getValue() == null ? "" : vv.getValue());
        }
        return result;
    }

    /**
     * Upper-cases only the names inside {{...}} and keeps the braces and any trailing '?', for
     * example "{{frozen?}} + {{Host}}" becomes "{{FROZEN?}} + {{HOST}}"; null or empty input is
     * returned unchanged.
     */
    public static String uppercase(String expression) {
        if (StringUtils.isEmpty(expression)) {
            return expression;
        }
        StringBuffer sb = new StringBuffer();
        Pattern pattern = Pattern.compile("\\{\\{(\\w+\\??)\\}\\}"); // \w+\?{0,1}
        Matcher matcher = pattern.matcher(expression);
        while (matcher.find()) {
            matcher.appendReplacement(sb, "{{" + matcher.group(1).toUpperCase() + "}}");
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * Keys that differ only in case collapse to one entry, and which value survives depends on the
     * map's iteration order.
     */
    public static Map<String, Object> mapKeyUppercase(Map<String, Object> params) {
        Map<String, Object> result = new HashMap<>(params.size());
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            result.put(entry.getKey().toUpperCase(), entry.getValue());
        }
        return result;
    }

    public static void main(String[] args) {
        Expressions.getVariables("{{aaa}}, {{bbbbb?}}");
    }

    /**
     * 提取表达式中的变量
     */
    public static List<VariableInfo> getVariables(String expression) {
        // An empty list is returned for null or empty input, never null.
        List<VariableInfo> variables = new ArrayList<>(20);
        if (StringUtils.isEmpty(expression)) {
            return variables;
        }

        // \w admits letters, digits and underscore, so names with spaces or dashes inside the
        // braces are not matched and are left out of the list.
        String regex = "\\{\\{([\\w]+\\??)\\}\\}"; // {{ xxxxx }}
        Pattern pattern = Pattern.compile(regex);

        Matcher matcher = pattern.matcher(expression);
        // Every occurrence adds an entry in order of appearance, so a repeated variable appears
        // more than once.
        while (matcher.find()) {
            VariableInfo variableInfo = new VariableInfo();
            String variable = matcher.group(1).toUpperCase();
            // A trailing '?' marks the variable optional and is removed from the name: "{{aaa}},
            // {{bbbbb?}}" yields AAA (required) and BBBBB (optional).
            if (variable.endsWith("?")) {
                variableInfo.setName(variable.substring(0, variable.length() - 1));
                variableInfo.setRequired(false);
            } else {
                variableInfo.setName(variable);
                variableInfo.setRequired(true);
            }

            variables.add(variableInfo);
        }
        return variables;
    }

    public static Object run(String expression) {
        return Expressions.run(expression, null, null, null);
    }

    /**
     * @param expression
     * @param params               普通参数
     * @param overrides            覆盖的参数
     * @param missedVarDefaultVals 视为缺失的变量值（忽略大小写）
     */
    public static Object run(String expression,
                             Map<String, Object> params,
                             Map<String, Object> overrides,
                             Set<String> missedVarDefaultVals) {

        boolean isJavaScriptExpression = false;

        // expression must be non-null, since startsWith is called on it directly.
        if (expression.startsWith("javascript:")) {
            isJavaScriptExpression = true;
            expression = expression.substring("javascript:".length());
        }

        if (isJavaScriptExpression) {
            JavascriptEngine engine = new JavascriptEngine();
            return engine.run(expression, params, overrides, missedVarDefaultVals);
        }
        SpELEngine engine = new SpELEngine();
        return engine.run(expression, params, overrides, missedVarDefaultVals);
    }

    public static Object run(String expression, Map<String, Object> params) {
        return Expressions.run(expression, params, null, null);
    }

    /**
     * Mapping of results: null gives false; a Number is truncated by intValue, so 0.5 gives false
     * and 2 gives true; a Boolean is returned as is.
     */
    public static boolean runBoolean(String expression, Map<String, Object> params, Map<String, Object> overrides, Set<String> missedVarDefaultVals) {
        Object result = run(expression, params, overrides, missedVarDefaultVals);
        if (result == null) {
            return false;
        }
        if (result instanceof Number) {
            return ((Number) result).intValue() != 0;
        } else if (result instanceof Boolean) {
            return (Boolean) result;
        } else if (result instanceof String) {
            // Only the text "false", in any case, yields false; "", "0" and "no" all count as
            // true.
            return !result.toString().equalsIgnoreCase("false");
        } else {
            // Any other non-null result type counts as true.
            return true;
        }
    }

}
