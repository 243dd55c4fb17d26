/*
 * Evaluates {{VAR}} expressions with the Rhino JavaScript engine, after loading helper functions
 * from /js/expressions.js once per class load. run upper-cases the keys of params and overrides
 * and resolves each variable, with overrides taking precedence over params. Blank values and
 * values named in the missing-value set become null, and a required variable left null raises
 * VariableMissedException. translateExpression then removes the braces and rewrites the #eq-style
 * shorthands to helper names. The result runs after the helper script, inside an anonymous
 * function.
 */
package com.briravik.android.expression;

import com.litesuits.common.io.IOUtils;
import com.briravik.android.utils.LocalizationUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

public final class JavascriptEngine extends AbstractScriptEngine {
    /**
     * Holds the helper script text that is placed before every evaluated expression.
     */
    private static String embeddedFunctions = "";

    static {
        try (InputStream in = JavascriptEngine.class.getResourceAsStream("/js/expressions.js")) {
            embeddedFunctions = IOUtils.toString(in, "UTF-8");
        } catch (IOException e) {
            // On a read error the stack trace is printed and embeddedFunctions keeps its initial
            // value, so evaluation continues without the helpers.
            e.printStackTrace();
        }
    }

    public static String translateExpression(String expression) {
        // 将表达式中的 {{变量}} 替换成大写的变量名
        StringBuffer sb = new StringBuffer();
        Pattern pattern = Pattern.compile("\\{\\{(\\w+\\??)\\}\\}"); // \w+\?{0,1}
        Matcher matcher = pattern.matcher(expression);
        while (matcher.find()) {
            // The '?' optional marker is dropped, so "{{frozen?}}" becomes the bare JavaScript
            // identifier FROZEN, matching the key the variable is bound to in run.
            String variable = matcher.group(1).toUpperCase();
            if (variable.endsWith("?")) {
                variable = variable.substring(0, variable.length() - 1);
            }
            matcher.appendReplacement(sb, variable);
        }
        matcher.appendTail(sb);

        // 将表达式中的内嵌函数进行转换，例如：
        // {{ #eq(FROZEN,1) && #eq(HOST,10) }}
        // 转换成 /js/expressions.js 中的函数：
        // {{ equals(FROZEN,1) && equals(HOST,10) }}
        return sb.toString()
                .replaceAll("#eq\\b", "#equals")
                .replace("#neq", "#notEquals")
                .replace("#lt", "#lessThan")
                .replace("#gt", "#greaterThan")
                .replace("#nlt", "#notLessThan")
                .replace("#ngt", "#notGreaterThan")
                .replaceAll("#(\\w+\\s*\\()", "$1")
                ;
    }

    /**
     * @param expression  javascript 表达式
     * @param params      普通参数
     * @param overrides   覆盖的参数
     * @param missedVarDefaultVals 视为缺失的变量值（忽略大小写）
     */
    @Override
    public Object run(String expression,
                      Map<String, Object> params,
                      Map<String, Object> overrides,
                      Set<String> missedVarDefaultVals) {

        // ========= 处理变量

        Map<String, Object> uppercaseParams;
        if (params != null) {
            uppercaseParams = Expressions.mapKeyUppercase(params);
        } else {
            uppercaseParams = new HashMap<>();
        }

        Map<String, Object> uppercaseOverrides;
        if (overrides != null) {
            uppercaseOverrides = Expressions.mapKeyUppercase(overrides);
        } else {
            uppercaseOverrides = new HashMap<>();
        }

        // 忽略大小写
        Set<String> uppercaseMissedVarDefaultVals;
        if (missedVarDefaultVals != null) {
            // The missing-value markers are upper-cased so that the comparison below ignores case.
            uppercaseMissedVarDefaultVals = new HashSet<>();
            for (String var: missedVarDefaultVals) {
                uppercaseMissedVarDefaultVals.add(var.toUpperCase());
            }
        } else {
            uppercaseMissedVarDefaultVals = new HashSet<>();
        }

        // Upper-casing {{...}} names first makes getVariables and translateExpression agree with
        // the upper-cased map keys.
        String sourceExpression = Expressions.uppercase(expression);
        List<VariableInfo> variables = Expressions.getVariables(sourceExpression);

        Map<String, Object> contextVariables = new HashMap<>(
                uppercaseParams.size() + uppercaseOverrides.size() + variables.size()
        );
        // Params go in first and overrides afterwards, so an override replaces a param with the
        // same key.
        contextVariables.putAll(uppercaseParams);

        for (Map.Entry<String, Object> entry : uppercaseOverrides.entrySet()) {
            contextVariables.put(entry.getKey(), entry.getValue());
        }

        for (VariableInfo variableInfo : variables) {
            String key = variableInfo.getName();
            Object value = null;

            if (uppercaseOverrides.containsKey(key)) {
                value = uppercaseOverrides.get(key);
            } else if (uppercaseParams.containsKey(key)) {
                value = uppercaseParams.get(key);
            }

            if (value != null) {
                // Only String and Number values are checked: for example, with the set {"n/a"}, a
                // param value " N/A " trims to "N/A" and is treated as missing; other types are
                // passed through as they are.
                if ((value instanceof String) || (value instanceof Number)) {
                    String strVal = value.toString().trim();
                    if (strVal.length() == 0 || uppercaseMissedVarDefaultVals.contains(strVal.toUpperCase())) {
                        // 表达式中的变量传空字符串或缺失值时，转换成 null，并作为未输入来处理
                        value = null;
                    }
                }
            }

            if (variableInfo.getRequired() && value == null) {
                throw new VariableMissedException(LocalizationUtils._T("缺失变量: %s", key));
            }
            // Optional variables that resolved to null are still bound, so the script sees null
            // rather than an undefined name.
            contextVariables.put(key, value);
        }

        String expressionToEvaluate = translateExpression(sourceExpression);

        ScriptEngine engine = new ScriptEngineManager().getEngineByName("rhino");

        for (Map.Entry<String, Object> entry : contextVariables.entrySet()) {
            // Every context entry becomes a global binding, including params not named in the
            // expression.
            engine.put(entry.getKey(), entry.getValue());
        }

        try {
            // The leading ';' keeps the helper script's last statement apart; the expression runs
            // as a function body, so the value returned is whatever that body returns.
            Object evaluated = engine.eval(";" + JavascriptEngine.embeddedFunctions + "; (function(){" + expressionToEvaluate + "})()");
            return evaluated;
        } catch (javax.script.ScriptException ex) {
            // The checked javax.script exception is rewrapped as this package's unchecked
            // ScriptException, and only its message is kept.
            throw new ScriptException(ex.getMessage());
        }
    }
}
