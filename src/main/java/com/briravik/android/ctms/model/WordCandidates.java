/*
 * Maps placeholder keys to fixed word lists and turns a list into a set of words. contains tests a
 * key, and getWords looks up and splits in one step.
 */
package com.briravik.android.ctms.model;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class WordCandidates {

    private static Map<String, String> candidates;

    static {
        candidates = new HashMap<>();
        candidates.put("{{fruits}}", "苹果，梨，葡萄，红提，枣，柑橘，柚，桃，西瓜，杏，甜瓜，香瓜，荔枝，甘蔗，柿，柠檬，香蕉，芒果，菠萝，哈密瓜，李，石榴，枸杞，山楂，椰子，桑葚，荸荠，柚子，草莓，沙糖桔，木瓜，橙，圣女果，龙眼，黄瓜，枇杷，山竹，红毛丹，无花果，布朗，杨桃，人参果，猕猴桃，芭乐，杨梅，乌梅，蓝莓，西梅，释迦，百花果，黄皮，樱桃，雪莲果，榴莲，火龙果，番石榴，菠萝蜜，百香果，罗汉果，核桃，板栗，开心果，瓜子，榛子，银杏，松子，果仁，白果，坚果，果脯，槟榔果，腰果");
    }

    public static boolean contains(String key){
        return key!=null&&candidates.containsKey(key);
    }

    /**
     * Full-width commas become commas, entries are trimmed, and empty ones or ones starting with
     * "{{" are dropped; for example, "a， b,,{{x}},a" yields {a, b}.
     */
    public static Set<String> splitWords(String text){
        if (StringUtils.isBlank(text)){
            return new HashSet<>();
        }
        Set<String> ret = new HashSet<>();
        String[] words = text.replace("，", ",").split(",");
        for (String word:words){
            word = word.trim();
            if (word.length()>0&&!word.startsWith("{{")){
                ret.add(word);
            }
        }
        return ret;
    }

    public static Set<String> getWords(String key){
        if (key != null && candidates.containsKey(key)){
            return splitWords(candidates.get(key));
        }
        // A null or unknown key yields a new empty set.
        return new HashSet<>();
    }

}
