/*
 * Evaluates SpEL expressions written with {{VAR}} placeholders and #name(...) calls against a map
 * of variable values, and supplies the static functions those calls reach. run uppercases the
 * expression and the keys of both value maps, then resolves each placeholder from overrides before
 * params. It turns blank or marker values into null, rewrites the text into SpEL variable syntax
 * with translateExpression, and evaluates it in a context that registers each @SpELFunction method
 * under its annotation name. Results go into the static resultCache, keyed by the resolved values
 * plus the rewritten expression, unless the text calls #now, #age, #before or #after. Most
 * functions take varargs, check their argument count, throw VariableMissedException on null or
 * HiddenValue input, and route numbers through parseDouble and dates through smartParseDateTime.
 */
package com.briravik.android.expression;

import com.alibaba.fastjson.JSONObject;
import com.annimon.stream.Stream;
import com.briravik.android.utils.DateUtils;
import com.briravik.android.utils.IDCardUtils;
import com.briravik.android.utils.JsonUtils;
import com.briravik.android.utils.LocalizationUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.springframework.expression.Expression;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.spel.SpelEvaluationException;
import org.springframework.expression.spel.SpelMessage;
import org.springframework.expression.spel.support.DataBindingMethodResolver;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;

public final class SpELEngine extends AbstractScriptEngine {
  /**
   * Built lazily by createStandardEvaluationContext and then reused by every run on this instance,
   * so function registrations happen once per engine. Each run puts its variables into this same
   * context.
   */
  StandardEvaluationContext standardEvaluationContext;

  /**
   * Takes exactly two arguments. A null or HiddenValue first argument yields the second unchanged.
   * Any other value is returned as is, with no trimming or conversion. For example, #default(null,
   * 1) gives 1 and #default("", 1) gives "".
   */
  @SpELFunction(value = "default", description = "如果参数缺失，可以有缺省值, #default({{VAR1}}, 1) ")
  public static Object getDefault(Object... params) {
    if (params.length != 2) throw new ScriptException(LocalizationUtils._T("#default 参数个数错误"));
    Object value = params[0];
    Object defaultValue = params[1];
    return isMissing(value) ? defaultValue : value;
  }

  /**
   * Missing means null or HiddenValue. Every function that checks this throws
   * VariableMissedException, except #default, which substitutes, and #isEmpty, which treats null
   * as empty.
   */
  public static boolean isMissing(Object val) {
    return val == null || val instanceof HiddenValue;
  }

  /**
   * Only a real null counts as empty here; a HiddenValue throws instead. Any other value is tested
   * by its trimmed toString, so "   " is empty but the number 0 is not, because it prints as "0".
   */
  @SpELFunction(value = "isEmpty", alias = "isBlank", description = "是否为空，长度为0，null都是空 #" +
      "isBlank({{VAR1001}})")
  public static Boolean getIsEmpty(Object... params) {
    if (params.length != 1) throw new ScriptException(LocalizationUtils._T("#isEmpty/isBlank 参数个数错误"));
    Object value = params[0];
    if (value == null) return true;
    if (isMissing(value)) throw new VariableMissedException(LocalizationUtils._T("#isEmpty 缺失变量值"));
    return value.toString().trim().length() == 0;
  }

  /**
   * Measures the trimmed toString in UTF-16 chars, so "  ab " gives 2 and a number such as 12.5
   * gives 4.
   */
  @SpELFunction(value = "strlen", description = "计算字符串长度")
  public static Integer getStrlen(Object... params) {
    if (params.length != 1) throw new ScriptException(LocalizationUtils._T("#strlen 参数个数错误"));
    Object value = params[0];
    if (isMissing(value)) throw new VariableMissedException(LocalizationUtils._T("#strlen 缺失变量值"));
    return value.toString().trim().length();
  }

  /**
   * Missing values throw rather than becoming "", so wrap the argument in #default when a blank
   * result is wanted.
   */
  @SpELFunction(value = "s", description = "转化成字符串，使用方法 #s({{VAR1001}})")
  public static String parseString(Object... params) {
    if (params.length != 1) throw new ScriptException(LocalizationUtils._T("#s 参数个数错误"));
    Object value = params[0];
    if (isMissing(value)) throw new VariableMissedException(LocalizationUtils._T("#s 缺失变量值"));
    return value.toString().trim();
  }

  /**
   * The optional second argument is the number of decimal places, read through parseInt, and
   * defaults to 4. Arguments beyond the second leave the scale at 4. Rounding is HALF_UP, so
   * #f("2.345678") gives 2.3457, while #f("2.345678", 2) gives 2.35.
   */
  @SpELFunction(value = "f", description = "转化成浮点数，使用方法 #f({{VAR1001}})")
  public static Float parseFloat(Object... params) {
    if (params.length < 1) throw new ScriptException(LocalizationUtils._T("#f 参数个数错误"));
    Object value = params[0];
    if (isMissing(value)) throw new VariableMissedException(LocalizationUtils._T("#f 缺失变量值"));
    int scale = 4;
    if (params.length == 2) {
      scale = parseInt(params[1]);
    }
    // Non-numeric text makes Double.parseDouble throw NumberFormatException, which escapes to the
    // caller. The BigDecimal holds the exact binary value of the double, and rounding works on
    // that value.
    BigDecimal number = new BigDecimal(Double.parseDouble(value.toString().trim()));
    return number.setScale(scale, BigDecimal.ROUND_HALF_UP).floatValue();
  }

  /**
   * Most numeric functions convert through here, so their inputs are all rounded to 4 places
   * first. For example, #lt(1.00001, 1.00004) compares 1.0 with 1.0 and gives false.
   */
  @SpELFunction(value = "d", description = "转化成双精度数，可以指定小数点位数，使用方法 #d({{VAR1001}}), #d({{VAR1001}}, 3)")
  public static Double parseDouble(Object... params) {
    if (params.length < 1) throw new ScriptException(LocalizationUtils._T("#d 参数个数错误"));
    Object value = params[0];
    if (isMissing(value)) throw new VariableMissedException(LocalizationUtils._T("#d 缺失变量值"));
    // Only String inputs are stripped, and each parenthesised run is removed, so "12.5(kg)"
    // becomes "12.5" and "3(a)4" becomes "34".
    if (value instanceof String) {  //去掉括号及其中的内容
      value = value.toString().replaceAll("\\([^\\)]*\\)", "");
    }
    int scale = 4;
    if (params.length == 2) {
      scale = parseInt(params[1]);
    }
    BigDecimal number = new BigDecimal(Double.parseDouble(value.toString().trim()));
    return number.setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
  }

  /**
   * Arguments after the source come as pattern/replacement pairs, tried in order. The first
   * pattern that finds a match anywhere in the source decides the result. A single trailing
   * argument is the fallback value, so one exists only when the total count is even. For example,
   * #regex("12kg", "^(\\d+)", "${1}") gives "12".
   */
  @SpELFunction(value = "regex", description = "正则转化函数，使用方法 #regex({{VAR1001}}, \"^(\\d+)\", \"${1}\", \"^(\\d+)\", \"${1}\", defaultValue) 如果没有缺省值，报错")
  public static Object regex(Object... params) {
    if (params.length < 3) throw new ScriptException(LocalizationUtils._T("#regex 参数个数错误"));
    Object src = params[0];
    if (isMissing(src))
      throw new VariableMissedException(LocalizationUtils._T("#regex 缺失变量值"));
    // Invariant: i points at a pattern and i + 1 at its replacement. When i lands on the last
    // index, no pattern matched and that leftover argument is the fallback.
    for (int i = 1; i < params.length; ) {
      if (i == params.length - 1)
        return params[i];
      Pattern pattern = Pattern.compile(params[i].toString());
      Matcher matcher = pattern.matcher(src.toString());
      if (matcher.find()) {
        String dstStr = params[i + 1].toString();
        // Inside the replacement, ${n} picks a numbered group and ${name} picks a named group of
        // the pattern that matched.
        Pattern p = Pattern.compile("\\$\\{([^\\}]+)\\}");
        Matcher m = p.matcher(dstStr);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
          String groupName = m.group(1);
          String val;
          // Digits with no leading zero are group numbers. Anything else is a group name. A number
          // above the group count makes Matcher.group throw IndexOutOfBoundsException, and an
          // unknown name makes it throw IllegalArgumentException.
          if (groupName.matches("[1-9][0-9]*")) {
            val = matcher.group(Integer.parseInt(groupName));
          } else {
            val = matcher.group(groupName);
          }
          // quoteReplacement keeps any $ or \ in the captured text literal. A group that took part
          // in no match contributes "".
          m.appendReplacement(sb, Matcher.quoteReplacement(val == null ? "" : val));
        }
        m.appendTail(sb);
        return sb.toString();
      }
      i += 2;
    }
    // Reached only when no pattern matched and no fallback was given, that is, when the argument
    // count is odd.
    throw new ScriptException(LocalizationUtils._T("无法进行regex转化"));
  }

  /**
   * Both arguments go through parseDouble, so they are rounded to 4 places and a missing one
   * throws. When both are Integer, the result is cut to an int. For example, #pow(2, 10) gives
   * 1024, but #pow(2, -1) gives 0 instead of 0.5.
   */
  @SpELFunction(value = "pow", description = "幂计算，使用方法 #pow({{VAR1001}},{{VAR10002}})")
  public static Object getPow(Object... params) {
    if (params.length != 2) throw new ScriptException(LocalizationUtils._T("#pow 参数个数错误"));
    Object base = params[0];
    Object exponent = params[1];
    Double result = Math.pow(parseDouble(base), parseDouble(exponent));
    if (base instanceof Integer && exponent instanceof Integer) {   //都是整数，返回整数结果
      return result.intValue();
    } else {
      return result;
    }
  }

  /**
   * The value is trimmed, and validation is left entirely to IDCardUtils.isValidatedAllIdcard.
   */
  @SpELFunction(value = "isIdcard", description = "验证身份证")
  public static Boolean getIsIdcard(Object... params) {
    if (params.length != 1) throw new ScriptException(LocalizationUtils._T("#isIdcard 参数个数错误"));
    Object value = params[0];
    if (isMissing(value)) throw new VariableMissedException(LocalizationUtils._T("#isIdcard 缺失变量值"));
    return IDCardUtils.isValidatedAllIdcard(value.toString().trim());
  }

  /**
   * With one argument, the second time is DateUtils.now(). Both values go through
   * smartParseDateTime, so they may be Date objects or text in any format it accepts.
   */
  @SpELFunction(value = "before", description = "判断第一个时间是否早于第二个时间，使用方法 #before({{D1}}, {{D2}}) #before({{D1}}) 第二个参数不填为当前时间")
  public static Boolean getIsBefore(Object... params) {
    if (params.length < 1) throw new ScriptException(LocalizationUtils._T("#before 参数个数错误"));
    Object a = params[0];
    Object b;
    if (params.length > 1) {
      b = params[1];
    } else {
      b = DateUtils.now();
    }
    return smartParseDateTime(a).before(smartParseDateTime(b));
  }

  @SpELFunction(value = "smartdate", description = "自动转化时间，任何格式")
  public static Date smartParseDateTime(Object... params) {
    if (params.length != 1) throw new ScriptException(LocalizationUtils._T("#smartdate 参数个数错误"));
    Object value = params[0];
    if (isMissing(value)) throw new VariableMissedException(LocalizationUtils._T("#smartdate 缺失变量值"));
    if (value instanceof Date) return (Date) value;
    value = value.toString().trim();
    // Tried in this order: date with time first, then a plain date.
    if (getIsDatetime(value)) return parseDateTime(value);
    // SimpleDateFormat.parse stops once the pattern is matched and ignores any trailing text, so a
    // date-time string would also pass the plain-date check. Keeping this check second preserves
    // the time part.
    if (getIsDate(value)) return parseDate(value);
    throw new ScriptException(LocalizationUtils._T("#smartdate 参数格式错误: %s", value));
  }

  /**
   * Uses the default lenient SimpleDateFormat, which accepts trailing text and rolls out-of-range
   * fields forward. So a month of 13 still parses, as the first month of the next year.
   */
  @SpELFunction(value = "isDate", description = "验证日期格式 yyyy-MM-dd")
  public static Boolean getIsDate(Object... params) {
    if (params.length != 1) throw new ScriptException(LocalizationUtils._T("#isDate 参数个数错误"));
    Object value = params[0];
    if (isMissing(value)) throw new VariableMissedException(LocalizationUtils._T("#isDate 缺失变量值"));
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    try {
      format.parse(value.toString().trim());
      return true;
    } catch (ParseException pe) {
      return false;
    }
  }

  /**
   * Same lenient rules as isDate, but it returns the parsed Date, at midnight in the default time
   * zone, and throws ScriptException on failure.
   */
  @SpELFunction(value = "date", description = "转化日期格式，要求数据格式：yyyy-MM-dd，使用方法 #date({{BIRTHDAY}})")
  public static Date parseDate(Object... params) {
    if (params.length != 1) throw new ScriptException(LocalizationUtils._T("#date 参数个数错误"));
    Object value = params[0];
    if (isMissing(value)) throw new VariableMissedException(LocalizationUtils._T("#date 缺失变量值"));
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    try {
      return format.parse(value.toString().trim());
    } catch (ParseException pe) {
      throw new ScriptException(LocalizationUtils._T("#date 参数格式错误 %s", value.toString().trim()));
    }
  }

  /**
   * Tries "yyyy-MM-dd HH:mm:ss" first and falls back to "yyyy-MM-dd HH:mm", so a value with hours
   * and minutes but no seconds still passes.
   */
  @SpELFunction(value = "isDatetime", alias = "isDateTime", description = "验证时间格式 yyyy-MM-dd HH:mm:ss")
  public static Boolean getIsDatetime(Object... params) {
    if (params.length != 1) throw new ScriptException(LocalizationUtils._T("#isDatetime 参数个数错误"));
    Object value = params[0];
    if (isMissing(value)) throw new VariableMissedException(LocalizationUtils._T("#isDatetime 缺失变量值"));
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    try {
      format.parse(value.toString().trim());
      return true;
    } catch (ParseException pe) {
      format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
      try {
        format.parse(value.toString().trim());
        return true;
      } catch (ParseException pe2) {
        return false;
      }
    }
  }

  /**
   * Uses the same two patterns in the same order as isDatetime, so any value isDatetime accepts
   * parses here.
   */
  @SpELFunction(value = "datetime", description = "转化时间格式，要求数据格式：yyyy-MM-dd HH:mm:ss，使用方法 #datetime({{ONSITETIME}})")
  public static Date parseDateTime(Object... params) {
    if (params.length != 1) throw new ScriptException(LocalizationUtils._T("#datetime 参数个数错误"));
    Object value = params[0];
    if (isMissing(value)) throw new VariableMissedException(LocalizationUtils._T("缺失变量值"));
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    try {
      return format.parse(value.toString().trim());
    } catch (ParseException pe) {
      format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
      try {
        return format.parse(value.toString().trim());
      } catch (ParseException pe2) {
        throw new ScriptException(LocalizationUtils._T("#datetime 参数格式错误: %s", value.toString().trim()));
      }
    }
  }

  /**
   * With one argument, the first time is compared against DateUtils.now(), just as in #before.
   */
  @SpELFunction(value = "after", description = "判断第一个时间是否晚于第二个时间，使用方法 #after({{D1}}, {{D2}})")
  public static Boolean getIsAfter(Object... params) {
    if (params.length < 1) throw new ScriptException(LocalizationUtils._T("#after 参数个数错误"));
    Object a = params[0];
    Object b;
    if (params.length > 1) {
      b = params[1];
    } else {
      b = DateUtils.now();
    }
    return smartParseDateTime(a).after(smartParseDateTime(b));
  }

  /**
   * Whole days are derived from getSecondDiff, so the result is an absolute count truncated toward
   * zero. For example, 90000 seconds apart gives 90000 / 86400 = 1.
   */
  @SpELFunction(value = "days", description = "计算第一个时间减去第二个时间的天数差，不足一天按0计算，使用方法 #days({{D1}}, {{D2}})")
  public static Integer getDayDiff(Object... params) {
    if (params.length != 2) throw new ScriptException(LocalizationUtils._T("#days 参数个数错误"));
    Object a = params[0];
    Object b = params[1];
    return getSecondDiff(a, b) / (60 * 60 * 24);
  }

  @SpELFunction(value = "seconds", description = "计算第一个时间减去第二个时间的秒数差，不足一秒按0计算，使用方法 #seconds({{D1}}, {{D2}})")
  public static Integer getSecondDiff(Object... params) {
    if (params.length != 2) throw new ScriptException(LocalizationUtils._T("#seconds 参数个数错误"));
    Object a = params[0];
    Object b = params[1];
    // Millisecond difference, taken as an absolute value, so swapping the arguments gives the same
    // result. Dividing by 1000 drops partial seconds before the cast to int.
    long c = smartParseDateTime(a).getTime() - smartParseDateTime(b).getTime();
    return (int) (Math.abs(c) / 1000);
  }

  /**
   * Uses the same absolute, truncated seconds: 7199 seconds gives 1 hour.
   */
  @SpELFunction(value = "hours", description = "计算第一个时间减去第二个时间的小时差，不足一小时按0计算，使用方法 #hours({{D1}}, {{D2}})")
  public static Integer getHourDiff(Object... params) {
    if (params.length != 2) throw new ScriptException(LocalizationUtils._T("#hours 参数个数错误"));
    Object a = params[0];
    Object b = params[1];
    return getSecondDiff(a, b) / 3600;
  }

  /**
   * Uses the same absolute, truncated seconds: 119 seconds gives 1 minute.
   */
  @SpELFunction(value = "minutes", description = "计算第一个时间减去第二个时间的分钟差，不足一分钟按0计算，使用方法 #minutes({{D1}}, {{D2}})")
  public static Integer gteMinuteDiff(Object... params) {
    if (params.length != 2) throw new ScriptException(LocalizationUtils._T("#minutes 参数个数错误"));
    Object a = params[0];
    Object b = params[1];
    return getSecondDiff(a, b) / 60;
  }

  /**
   * An optional second argument replaces the current time as the reference date. The birth value
   * may be an ID-card string or anything smartParseDateTime accepts.
   */
  @SpELFunction(value = "age", description = "按生日计算周岁，使用方法 #age({{BIRTHDAY}})")
  public static Integer getAge(Object... params) {
    if (params.length != 1 && params.length != 2) throw new ScriptException(LocalizationUtils._T("#age 参数个数错误"));
    Object a = params[0];
    if (isMissing(a)) throw new VariableMissedException(LocalizationUtils._T("#age 缺失变量值"));
    Date now = DateUtils.now();
    if (params.length == 2) {
      Object b = params[1];
      if (isMissing(b)) throw new VariableMissedException(LocalizationUtils._T("#age 缺失变量值"));
      now = smartParseDateTime(b);
    }
    Date date;

    // Length is checked on the untrimmed toString. A 15- or 18-char value is always handed to
    // IDCardUtils.parseIDCard, and a null result throws, even if the value was really a date
    // string of that length.
    if (a.toString().length() == 15 || a.toString().length() == 18) {  //对身份证的兼容
      IDCardUtils.IDCardInfo idCardInfo = IDCardUtils.parseIDCard(a.toString());
      if (idCardInfo == null) throw new ScriptException(LocalizationUtils._T("#age 变量格式错误"));
      date = idCardInfo.getBirthday();
    } else {
      date = smartParseDateTime(a);
    }

    Calendar cal = Calendar.getInstance();
    cal.setTime(now);
    // A birth date after the reference date is rejected, and both dates appear in the message as
    // yyyy-MM-dd.
    if (now.before(date)) {
      SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
      throw new ScriptException(LocalizationUtils._T("#age 出生日期 %s 不能晚于 %s", format.format
          (date), format.format(now)));
    }
    int yearNow = cal.get(Calendar.YEAR);
    int monthNow = cal.get(Calendar.MONTH);
    int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);
    cal.setTime(date);
    int yearBirth = cal.get(Calendar.YEAR);
    int monthBirth = cal.get(Calendar.MONTH);
    int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
    // Starts from the year difference and takes one off when the birthday has not yet come this
    // year. Example: a year difference of 24, the same month, reference day 19 and birth day 20
    // gives 23.
    int age = yearNow - yearBirth;
    if (monthNow <= monthBirth) {
      if (monthNow == monthBirth) {
        if (dayOfMonthNow < dayOfMonthBirth) {
          age--;
        }
      } else {
        age--;
      }
    }
    return age;
  }

  /**
   * Needs at least two values, each read through parseDouble, so missing ones throw. The result is
   * an Integer only when every argument is an Integer. For example, #max(3, 7) gives 7, while
   * #max(3, 7.5) gives 7.5.
   */
  @SpELFunction(value = "max", description = "获取最大值，使用方法 #max({{D1}}, {{D2}}, {{D3}}, ...)")
  public static Object getMax(Object... params) {
    if (params.length < 2) throw new ScriptException(LocalizationUtils._T("#max 参数个数错误"));
    Boolean integerType = true; //参数中是否只有Integer类型
    // The lowest finite double, so any parsed value replaces it, including negative ones.
    Double max = -Double.MAX_VALUE;
    for (int i = 0; i < params.length; i++) {
      if (!(params[i] instanceof Integer)) {
        integerType = false;
      }
      max = Math.max(max, parseDouble(params[i]));
    }
    Object result = max;
    if (integerType) { //参数中全是Integer类型，返回Integer
      result = max.intValue();
    }
    return result;
  }

  /**
   * Mirrors #max, starting from the largest finite double. An Integer result is returned only when
   * every argument is an Integer.
   */
  @SpELFunction(value = "min", description = "获取最小值，使用方法 #min({{D1}}, {{D2}}, {{D3}}, ...)")
  public static Object getMin(Object... params) {
    if (params.length < 2) throw new ScriptException(LocalizationUtils._T("#min 参数个数错误"));
    Boolean integerType = true; //参数中是否只有Integer类型
    Double min = Double.MAX_VALUE;
    for (int i = 0; i < params.length; i++) {
      if (!(params[i] instanceof Integer)) {
        integerType = false;
      }
      min = Math.min(min, parseDouble(params[i]));
    }
    if (integerType) { //参数中全是Integer类型，返回Integer
      return min.intValue();
    }
    return min;
  }

  /**
   * The two bounds may come in either order and both ends are inclusive. For example, #between(5,
   * 10, 1) tests 1 <= 5 <= 10 and gives true.
   */
  @SpELFunction(value = "between", alias = "between", description = "a >= b && a <= c，使用方法 #between({" +
      "{D1}}, b, c)")
  public static Boolean getBetween(Object... params) {
    if (params.length != 3) throw new ScriptException(LocalizationUtils._T("#between 参数个数错误"));
    Object aa = params[0];
    Object bb = params[1];
    Object cc = params[2];
    if (isMissing(aa) || isMissing(bb) || isMissing(cc))
      throw new VariableMissedException(LocalizationUtils._T("#between 缺失变量值"));
    double a = parseDouble(aa);
    double b = parseDouble(bb);
    double c = parseDouble(cc);
    return a >= Math.min(b, c) && a <= Math.max(b, c);
  }

  /**
   * The first argument is either a Collection, whose elements are trimmed, or comma-separated
   * text. The second is one option, which is trimmed and compared ignoring case. For example,
   * #selected("A, b", "B") gives true.
   */
  @SpELFunction(value = "selected", description = "a的值里包含b，用于单选，多选判断，使用方法 #selected({{D1}}, 1})")
  public static Boolean getSelected(Object... params) {
    if (params.length != 2) throw new ScriptException(LocalizationUtils._T("#selected 参数个数错误"));
    Object arrayString = params[0];
    Object b = params[1];
    if (isMissing(arrayString) || isMissing(b))
      throw new VariableMissedException(LocalizationUtils._T("#selected 缺失变量值"));
    List<String> array;
    if (arrayString instanceof Collection) {
      array = new ArrayList<>(((Collection) arrayString).size());
      array.addAll(Stream.of((Collection<?>) arrayString).map(m -> m.toString().trim()).toList());
    } else {
      // The whole string and each piece are trimmed, so "1, 2" yields "2".
      array = Arrays.asList(arrayString.toString().trim().split("\\s*,\\s*"));
    }
    return Stream.of(array).filter(m -> m.equalsIgnoreCase(b.toString().trim())).count() > 0;
  }

  /**
   * Returns true as soon as any candidate after the first argument is in the list. Candidates are
   * checked left to right, and later ones are not examined after a hit.
   */
  @SpELFunction(value = "selectedAny", description = "a的值里包含b，用于单选，多选判断，使用方法 #selectedAny({{D1}}, {{D2}}, ..., {{D33}})")
  public static Boolean getSelectedAny(Object... params) {
    if (params.length < 2) throw new ScriptException(LocalizationUtils._T("#selectedAny 参数个数错误"));
    Object arrayString = params[0];
    if (isMissing(arrayString))
      throw new VariableMissedException(LocalizationUtils._T("#selectedAny 缺失变量值"));
    List<String> array;
    if (arrayString instanceof Collection) {
      array = new ArrayList<>(((Collection) arrayString).size());
      array.addAll(Stream.of((Collection<?>) arrayString).map(m -> m.toString().trim()).toList());
    } else {
      array = Arrays.asList(arrayString.toString().trim().split("\\s*,\\s*"));
    }
    for (int i = 1; i < params.length; i++) {
      Object b = params[i];
      // Null candidates are skipped. Each candidate is trimmed and matched ignoring case.
      if (b != null && Stream.of(array).filter(m -> m.equalsIgnoreCase(b.toString().trim())).count() > 0) {
        return true;
      }
    }
    return false;
  }

  /**
   * Every candidate must be present. Unlike #selectedAny, which skips null candidates, a null or
   * HiddenValue candidate here throws VariableMissedException.
   */
  @SpELFunction(value = "selectedAll", description = "a的值里包含b，用于单选，多选判断，使用方法 #selectedAll({{D1}}, {{D2}},... {{32}})")
  public static Boolean getSelectedAll(Object... params) {
    if (params.length < 2) throw new ScriptException(LocalizationUtils._T("#selectedAll 参数个数错误"));
    Object arrayString = params[0];
    if (isMissing(arrayString))
      throw new VariableMissedException(LocalizationUtils._T("#selectedAll 缺失变量值"));
    List<String> array;
    if (arrayString instanceof Collection) {
      array = new ArrayList<>(((Collection) arrayString).size());
      array.addAll(Stream.of((Collection<?>) arrayString).map(m -> m.toString().trim()).toList());
    } else {
      array = Arrays.asList(arrayString.toString().trim().split("\\s*,\\s*"));
    }
    for (int i = 1; i < params.length; i++) {
      Object b = params[i];
      if (isMissing(b))
        throw new VariableMissedException(LocalizationUtils._T("#selectedAll 缺失变量值"));
      if (Stream.of(array).filter(m -> m.equalsIgnoreCase(b.toString().trim())).count() == 0) {
        return false;
      }
    }
    return true;
  }

  /**
   * With one argument, the day offset is read through parseInt and passed to DateUtils.now as a
   * number of seconds. For example, #now(-1) passes -86400.
   */
  @SpELFunction(value = "now", description = "获取当前时间，使用方法 #now() 或 #now(-1) 减一天")
  public static Date getNow(Object... params) {
    if (params.length > 1) throw new ScriptException(LocalizationUtils._T("#now 参数个数错误"));
    if (params.length == 0) {
      return DateUtils.now();
    } else {
      int days = parseInt(params[0]);
      return DateUtils.now(days * 60 * 60 * 24);
    }
  }

  /**
   * Goes through parseDouble, so the value is rounded to 4 places before intValue truncates toward
   * zero. For example, "3.99999" becomes 4.0 and then 4, while "-2.7" becomes -2.
   */
  @SpELFunction(value = "i", description = "转化成整数，使用方法 #i({{VAR1001}})")
  public static Integer parseInt(Object... params) {
    if (params.length != 1) throw new ScriptException(LocalizationUtils._T("#i 参数个数错误"));
    Object value = params[0];
    if (isMissing(value)) throw new VariableMissedException(LocalizationUtils._T("#i 缺失变量值"));
    return parseDouble(value).intValue();
  }

  /*
 * 这里开始是一些高级功能函数
 */

  @SpELFunction(value = "call", description = "顺序执行方法(高级功能)，返回最后一个，使用方法 call({{D1}} = {{D4}}, {{D2}}, {{D3}})")
  public static Object getCall(Object... params) {
    if (params.length == 0) throw new ScriptException(LocalizationUtils._T("#call 参数个数错误"));
    return params[params.length - 1];
  }

  /**
   * Arguments come as condition/value pairs followed by a default, so the count must be odd. A
   * condition is true when it is a Boolean true or a Number whose intValue is non-zero; every
   * other type counts as false. For example, #case(false, "a", 1, "b", "c") gives "b".
   */
  @SpELFunction(value = "case", description = "按条件返回数值(高级功能)，case({{D1}}, val1, {{D2}}, val2, val3...)")
  public static Object getCase(Object... params) {
    if (params.length % 2 != 1)
      throw new ScriptException(LocalizationUtils._T("#case 参数个数错误, 必须成对出现, 最后一个为缺省值"));
    for (int i = 0; i < params.length / 2; i++) {
      Object condition = params[i * 2];
      boolean bcondition;
      // intValue truncates, so a condition of 0.5 is treated as false.
      if (condition instanceof Number) {
        bcondition = ((Number) condition).intValue() != 0;
      } else if (condition instanceof Boolean) {
        bcondition = (Boolean) condition;
      } else {
        bcondition = false;
      }
      if (bcondition) {
        return params[i * 2 + 1];
      }
    }
    return params[params.length - 1];
  }

  /**
   * The last argument is the reference, and each earlier argument is compared with it through #eq.
   * A missing argument therefore throws instead of being counted.
   */
  @SpELFunction(value = "filterEqCount", description = "集合中等于某个数的个数，使用方法: #filterEqCount({{v1}},{{v2}},{{v3}}, 3)")
  public static Integer getFilterEqCount(Object... params) {
    if (params.length < 2) {
      throw new ScriptException(LocalizationUtils._T("#filterEqCount 参数个数错误"));
    }
    int count = 0;
    Object y = params[params.length - 1];
    for (int i = 0; i < params.length - 1; i++) {
      Object x = params[i];
      if (getEq(x, y)) {
        count++;
      }
    }
    return count;
  }

  /**
   * Compares in three stages: as numbers rounded to 4 places, then as dates, then as strings
   * ignoring case. For example, "1.0" and "1" are equal as numbers, and "abc" and "ABC" are equal
   * at the last stage.
   */
  @SpELFunction(value = "equals", alias = "eq", description = "是否相同，使用方法 #eq({{D1}}, {{D2}})")
  public static Boolean getEq(Object... params) {
    if (params.length != 2) throw new ScriptException(LocalizationUtils._T("#eq 参数个数错误"));
    Object value = params[0];
    Object other = params[1];
    if (isMissing(value) || isMissing(other)) {
      throw new VariableMissedException(LocalizationUtils._T("#eq 缺失变量值"));
    }
    try {
      // Parse failures are swallowed so the next stage runs. Unequal numbers also fall through,
      // and then usually fail the date parse and differ as strings.
      if (parseDouble(value).doubleValue() == parseDouble(other).doubleValue()) {
        return true;
      }
    } catch (Exception e) {
    }
    // Reached only when the numeric stage did not return true. A value that parses as a date on
    // only one side throws, and that falls through to the string stage.
    try {
      Date dateA = smartParseDateTime(value);
      Date dataB = smartParseDateTime(other);
      return dateA.equals(dataB);
    } catch (Exception e) {
    }
    return value.toString().equalsIgnoreCase(other.toString());
  }

  /**
   * Counts the earlier arguments that differ from the last one, using #neq.
   */
  @SpELFunction(value = "filterNeqCount", description = "集合中不等于某个数的个数，使用方法: #filterNeqCount({{v1}},{{v2}},{{v3}}, 3)")
  public static Integer getFilterNeqCount(Object... params) {
    if (params.length < 2) {
      throw new ScriptException(LocalizationUtils._T("#filterNeqCount 参数个数错误"));
    }
    int count = 0;
    Object y = params[params.length - 1];
    for (int i = 0; i < params.length - 1; i++) {
      Object x = params[i];
      if (getNeq(x, y)) {
        count++;
      }
    }
    return count;
  }

  /**
   * Defined as the exact negation of #eq, so a missing value throws instead of returning true.
   */
  @SpELFunction(value = "notEquals", alias = "neq", description = "是否不相同，使用方法 #neq({{D1}}, {{D2}})")
  public static Boolean getNeq(Object... params) {
    if (params.length != 2) throw new ScriptException(LocalizationUtils._T("#neq 参数个数错误"));
    Object value = params[0];
    Object other = params[1];
    return !getEq(value, other);
  }

  /**
   * Counts the earlier arguments strictly below the last one, using #lt.
   */
  @SpELFunction(value = "filterLtCount", description = "集合中小于某个数的个数，使用方法: #filterLtCount({{v1}},{{v2}},{{v3}}, 3)")
  public static Integer getFilterLtCount(Object... params) {
    if (params.length < 2) {
      throw new ScriptException(LocalizationUtils._T("#filterLtCount 参数个数错误"));
    }
    int count = 0;
    Object y = params[params.length - 1];
    for (int i = 0; i < params.length - 1; i++) {
      Object x = params[i];
      if (getLt(x, y)) {
        count++;
      }
    }
    return count;
  }

  /**
   * Both sides are read through parseDouble, so they are rounded to 4 places and a missing one
   * throws.
   */
  @SpELFunction(value = "lessThan", alias = "lt", description = "a < b，使用方法 #lt({{D1}}, {{D2}})")
  public static Boolean getLt(Object... params) {
    if (params.length != 2) throw new ScriptException(LocalizationUtils._T("#lt 参数个数错误"));
    Object value = params[0];
    Object other = params[1];
    return parseDouble(value) < parseDouble(other);
  }

  /**
   * Counts the earlier arguments that are at least the last one, using #nlt.
   */
  @SpELFunction(value = "filterNltCount", description = "集合中不小于某个数的个数，使用方法: #filterNltCount({{v1}},{{v2}},{{v3}}, 3)")
  public static Integer getFilterNltCount(Object... params) {
    if (params.length < 2) {
      throw new ScriptException(LocalizationUtils._T("#filterNltCount 参数个数错误"));
    }
    int count = 0;
    Object y = params[params.length - 1];
    for (int i = 0; i < params.length - 1; i++) {
      Object x = params[i];
      if (getNlt(x, y)) {
        count++;
      }
    }
    return count;
  }

  /**
   * Defined as !#lt, so a missing value throws rather than being counted either way.
   */
  @SpELFunction(value = "notLessThan", alias = "nlt", description = "a >= b，使用方法 #nlt({{D1}}, {{D2}})")
  public static Boolean getNlt(Object... params) {
    if (params.length != 2) throw new ScriptException(LocalizationUtils._T("#nlt 参数个数错误"));
    Object value = params[0];
    Object other = params[1];
    return !getLt(value, other);
  }

  /**
   * Counts the earlier arguments strictly above the last one, using #gt.
   */
  @SpELFunction(value = "filterGtCount", description = "集合中大于某个数的个数，使用方法: #filterGtCount({{v1}},{{v2}},{{v3}}, 3)")
  public static Integer getFilterGtCount(Object... params) {
    if (params.length < 2) {
      throw new ScriptException(LocalizationUtils._T("#filterGtCount 参数个数错误"));
    }
    int count = 0;
    Object y = params[params.length - 1];
    for (int i = 0; i < params.length - 1; i++) {
      Object x = params[i];
      if (getGt(x, y)) {
        count++;
      }
    }
    return count;
  }

  /**
   * Both sides are read through parseDouble, so they are rounded to 4 places and a missing one
   * throws.
   */
  @SpELFunction(value = "greaterThan", alias = "gt", description = "a > b，使用方法 #gt({{D1}}, {{D2}})")
  public static Boolean getGt(Object... params) {
    if (params.length != 2) throw new ScriptException(LocalizationUtils._T("#gt 参数个数错误"));
    Object value = params[0];
    Object other = params[1];
    return parseDouble(value) > parseDouble(other);
  }

  /**
   * Counts the earlier arguments that are at most the last one, using #ngt.
   */
  @SpELFunction(value = "filterNgtCount", description = "集合中不大于某个数的个数，使用方法: #filterNgtCount({{v1}},{{v2}},{{v3}}, 3)")
  public static Integer getFilterNgtCount(Object... params) {
    if (params.length < 2) {
      throw new ScriptException(LocalizationUtils._T("#filterNgtCount 参数个数错误"));
    }
    int count = 0;
    Object y = params[params.length - 1];
    for (int i = 0; i < params.length - 1; i++) {
      Object x = params[i];
      if (getNgt(x, y)) {
        count++;
      }
    }
    return count;
  }

  /**
   * Defined as !#gt, so a missing value throws, just as in #nlt.
   */
  @SpELFunction(value = "notGreaterThan", alias = "ngt", description = "a <= b，使用方法 #ngt({{D1}}, {{D2}})")
  public static Boolean getNgt(Object... params) {
    if (params.length != 2) throw new ScriptException(LocalizationUtils._T("#ngt 参数个数错误"));
    Object value = params[0];
    Object other = params[1];
    return !getGt(value, other);
  }

  /**
   * Takes six integer counts that must add up to 7. Rules are checked from score 5.0 down to 0.0,
   * and the first that holds wins, so their order decides overlapping cases. For example, counts
   * 7,0,0,0,0,0 match only the final rule and give 0.0, while 6,1,0,0,0,0 give 1.0.
   */
  @SpELFunction(value = "EDSSV1", description = "EDSS评分，版本1")
  public static Double getEdssV1(Object... params) {
    if (params.length != 6) throw new ScriptException(LocalizationUtils._T("#EDSSV1 参数个数错误"));
    Integer m0 = parseInt(params[0]);
    Integer m1 = parseInt(params[1]);
    Integer m2 = parseInt(params[2]);
    Integer m3 = parseInt(params[3]);
    Integer m4 = parseInt(params[4]);
    Integer m5 = parseInt(params[5]);

    // Each count goes through parseInt, so a missing argument throws before the sum check runs.
    if ((m0 + m1 + m2 + m3 + m4 + m5) != 7) throw new ScriptException(LocalizationUtils
        ._T("#EDSSV1 参数总数不为7"));

    if (m4 == 2 && m5 == 0) {
      return 5.0;
    }
    if (m3 == 2 && m4 == 0 && m5 == 1) {
      return 5.0;
    }
    if (m0 + m1 >= 0 && m0 + m1 <= 5
        && m2 >= 1 && m2 <= 6
        && m3 >= 0 && m3 <= 1
        && m4 == 0 && m5 == 1) {
      return 5.0;
    }
    if (m0 + m1 == 6 && m5 == 1) {
      return 5.0;
    }
    if (m1 + m2 + m3 + m4 == 0 && m5 == 1) {
      return 5.0;
    }

    if (m2 == 7) {
      return 4.5;
    }
    if (m2 == 4 && m3 == 3) {
      return 4.5;
    }
    if (m3 >= 4 && m3 <= 6 && m4 == 0 && m5 == 0) {
      return 4.5;
    }
    if (m2 + m3 >= 1 && m2 + m3 <= 6 && m4 == 1 && m5 == 0) {
      return 4.5;
    }

    if (m2 >= 6 && m2 <= 7 && m3 + m4 + m5 == 0) {
      return 4.0;
    }
    if (m2 >= 3 && m2 <= 6 && m3 == 1 && m4 + m5 == 0) {
      return 4.0;
    }
    if (m2 >= 1 && m2 <= 5 && m3 == 2 && m4 + m5 == 0) {
      return 4.0;
    }
    if (m3 >= 3 && m3 <= 7 && m4 + m5 == 0) {
      return 4.0;
    }
    if (m0 + m1 == 6 && m4 == 1) {
      return 4.0;
    }

    if (m0 + m1 == 2 && m2 == 5) {
      return 3.5;
    }
    if (m2 >= 1 && m2 <= 2 && m3 == 1 && m4 == 0 && m5 == 0) {
      return 3.5;
    }
    if ((m0 + m1) == 5 && m3 == 2) {
      return 3.5;
    }

    if (m2 >= 3 && m2 <= 4 && m3 + m4 + m5 == 0) {
      return 3.0;
    }
    if (m0 + m1 == 6 && m3 == 1) {
      return 3.0;
    }

    if (m0 + m1 == 5 && m2 == 2) {
      return 2.5;
    }

    if (m0 + m1 == 6 && m2 == 1) {
      return 2.0;
    }

    if (m1 >= 2 && m2 + m3 + m4 + m5 == 0) {
      return 1.5;
    }

    if (m0 == 6 && m1 == 1) {
      return 1.0;
    }

    if (m0 == 7) {
      return 0.0;
    }

    throw new ScriptException(LocalizationUtils._T("#EDSSV1 错误的组合"));
  }

  public static Map getFunctions() {
    Method[] methods = SpELEngine.class.getDeclaredMethods();
    Map functions = new HashMap(methods.length);
    for (Method method : methods) {
      SpELFunction function = method.getAnnotation(SpELFunction.class);
      if (function == null) {
        continue;
      }
      String funcName = function.value();
      if (StringUtils.isEmpty(funcName)) {
        funcName = method.getName();
      }
      String alias = function.alias();
      if (StringUtils.isEmpty(alias)) {
        alias = funcName;
      }
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("alias", alias);
      jsonObject.put("description", function.description());
      functions.put(funcName, jsonObject);
    }
    return functions;
  }

  /**
   * Binds every variable to the string "1" and runs the expression, so failures from functions
   * that reject "1" propagate. An expression with no variables throws. The result also enters
   * resultCache unless the expression depends on the current time.
   */
  public static Object verify(String expression) {
    List<VariableInfo> variables = Expressions.getVariables(expression);
    if (variables.size() == 0) throw new ScriptException(LocalizationUtils._T("表达式没有变量"));
    Map<String, Object> params = new HashMap<>(variables.size());
    for (VariableInfo varible : variables) {
      params.put(varible.getName(), "1");
    }
    SpELEngine engine = new SpELEngine();
    // Runs on a fresh engine with no overrides and no missing markers, so every variable gets the
    // value "1".
    return engine.run(expression, params, null, null);
  }

  /**
   * Rewrites {{name}} and {{name?}} into SpEL variable references: the name is uppercased and the
   * optional '?' is dropped. For example, "{{age?}} > 3" becomes "#AGE > 3".
   */
  public static String translateExpression(String expression) {
    StringBuffer sb = new StringBuffer();
    //转换表达式
    Pattern pattern = Pattern.compile("\\{\\{(\\w+\\??)\\}\\}");
    Matcher matcher = pattern.matcher(expression);
    while (matcher.find()) {
      String variable = matcher.group(1).toUpperCase();
      if (variable.endsWith("?")) {
        variable = variable.substring(0, variable.length() - 1);
      }
      matcher.appendReplacement(sb, "#" + variable);
    }
    matcher.appendTail(sb);
    // eq, lt and gt are textual operators in SpEL, so the short aliases are renamed to the
    // registered long names. #eq uses a word boundary so that #equals is not rewritten again.
    String express = sb.toString();
    //替换与关键字冲突的函数名
    return express
        .replaceAll("#eq\\b", "#equals")
        .replace("#neq", "#notEquals")
        .replace("#lt", "#lessThan")
        .replace("#gt", "#greaterThan")
        .replace("#nlt", "#notLessThan")
        .replace("#ngt", "#notGreaterThan");
  }

  /**
   * Shared by all engine instances. Keys are the JSON of resolved variables plus the rewritten
   * expression, and a cached result is returned without any evaluation.
   */
  static Map<String, Object> resultCache = new HashMap<>();

  /**
   * Checked on the rewritten expression. These names produce results that depend on the moment of
   * evaluation when a date argument is left out, so such expressions skip the cache.
   */
  private static boolean usesCurrentTime(String express) {
    return Pattern.compile("#(now|age|before|after)\\b").matcher(express).find();
  }

  /**
   * Overrides take precedence over params, and all keys are matched in uppercase. missingValues
   * lists marker strings that mean "no value", compared in uppercase. The result comes from
   * resultCache when allowed; otherwise the expression is evaluated by SpEL, and errors are
   * rethrown as VariableMissedException or ScriptException.
   */
  @Override
  public Object run(String expression, Map<String, Object> params, Map<String, Object> overrides,
      Set<String> missingValues) {
    Map<String, Object> map;
    if (params != null) {
      map = Expressions.mapKeyUppercase(params);
    } else {
      map = (new HashMap<>());
    }
    Map<String, Object> map1;
    if (overrides != null) {
      map1 = Expressions.mapKeyUppercase(overrides);
    } else {
      map1 = (new HashMap<>());
    }
    // Markers are uppercased here because each value is uppercased before the lookup, so the match
    // ignores case.
    Set<String> missing = (missingValues != null ? new HashSet<>(Stream.of(missingValues).map
        (String::toUpperCase).toList()) : new HashSet<>());
    String s = Expressions.uppercase(expression);
    List<VariableInfo> variableList = Expressions.getVariables(s);
    Map<String, Object> vals = (new HashMap<>(variableList.size()));
    for (VariableInfo variableInfo : variableList) {
      String key = variableInfo.getName();
      Object value = null;
      // containsKey is used so that an explicit null in overrides still hides a value present in
      // params.
      if (map1.containsKey(key)) {
        value = map1.get(key);
      } else if (map.containsKey(key)) {
        value = map.get(key);
      }
      //字符串或数字型的空值、缺失标记视作缺失
      if (value != null && (value instanceof String || value instanceof Number)) {
        String strValue = value.toString().trim();
        if (strValue.length() == 0 || missing.contains(strValue.toUpperCase())) {
          value = null;
        }
      }
      // Required status comes from the placeholder syntax parsed by Expressions.getVariables. Only
      // required variables fail fast here; the others reach SpEL as null and the functions handle
      // them.
      if (variableInfo.getRequired() && value == null) {
        throw new VariableMissedException(LocalizationUtils._T("缺失变量: %s", key));
      }
      // Every referenced variable is stored, nulls included, so values left in the shared context
      // by an earlier run cannot leak into this one.
      vals.put(key, value);
    }
    String express = translateExpression(s);
    JSONObject cacheObject = new JSONObject();
    cacheObject.put("variables", vals);
    cacheObject.put("expression", express);
    // The cache key includes the nulled-out values, so two calls that differ only by a marker
    // value share a cached entry.
    String cacheKey = JsonUtils.toJsonString(cacheObject);
    boolean cacheable = !usesCurrentTime(express);
    if (cacheable && resultCache.containsKey(cacheKey)) {
      return resultCache.get(cacheKey);
    }
    StandardEvaluationContext context = createStandardEvaluationContext();
    context.setVariables(vals);
    try {
      ExpressionParser parser = new SpelExpressionParser();
      Expression expr = parser.parseExpression(express);
      Object result = expr.getValue(context);
      if (cacheable) resultCache.put(cacheKey, result);
      return result;
    } catch (SpelEvaluationException seex) {
      if (seex.getCause() == null) {
        throw new ScriptException(seex.getMessage());
      }
      if (seex.getCause().getCause() instanceof VariableMissedException) {
        throw (VariableMissedException) seex.getCause().getCause();
      }
      if (seex.getCause().getCause() instanceof ScriptException) {
        throw (ScriptException) seex.getCause().getCause();
      }
      if (seex.getCause() instanceof InvocationTargetException) {
        throw new ScriptException(((InvocationTargetException) seex.getCause()).getTargetException
            ().getLocalizedMessage());
      }
      throw new ScriptException(seex.getCause().getLocalizedMessage());
    }
  }

  /**
   * The root object is this engine. Registration runs only on first use, and later calls return
   * the same context.
   */
  public StandardEvaluationContext createStandardEvaluationContext() {
    if (standardEvaluationContext == null) {
      standardEvaluationContext = new StandardEvaluationContext(this);
      // Every T(...) type reference fails with TYPE_NOT_FOUND, so expressions cannot reach classes
      // by name.
      standardEvaluationContext.setTypeLocator(typeName -> {
        throw new SpelEvaluationException(SpelMessage.TYPE_NOT_FOUND, typeName);
      });
      // Method-call syntax resolves only instance methods through DataBindingMethodResolver. The
      // #name functions are unaffected because they are registered separately below.
      standardEvaluationContext.setMethodResolvers(
          Collections.singletonList(DataBindingMethodResolver.forInstanceMethodInvocation()));
      try {
        // Registers each annotated method under its annotation value, or its method name if that
        // is empty. Aliases are not registered, so #eq, #lt and the like reach their functions
        // only through translateExpression.
        Method[] allMethods = this.getClass().getDeclaredMethods();
        for (Method method : allMethods) {
          SpELFunction function = method.getAnnotation(SpELFunction.class);
          if (function == null) {
            continue;
          }
          String funcName = function.value();
          if (StringUtils.isEmpty(funcName)) {
            funcName = method.getName();
          }
          standardEvaluationContext.registerFunction(funcName, method);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return standardEvaluationContext;
  }
}
