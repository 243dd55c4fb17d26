// Stand-in for Baidu OCR's ID-card result: the card's fields as words.
package com.baidu.ocr.sdk.model;

import java.util.Properties;

public class IDCardResult {
    private final Properties fields;

    public IDCardResult(Properties fields) { this.fields = fields; }

    private Word word(String key) {
        String value = fields.getProperty(key);
        return value == null ? null : new Word(value.trim());
    }

    public Word getName() { return word("name"); }

    public Word getGender() { return word("gender"); }

    public Word getAddress() { return word("address"); }

    public Word getBirthday() { return word("birthday"); }

    public Word getIdNumber() { return word("idNumber"); }

    @Override
    public String toString() { return "IDCardResult" + fields; }
}
