/*
 * Integer codes for the kinds of entity, each paired through TermDescription with an upper-case
 * code and a Chinese label. The numbers fall into bands of ten. Study, site, subject and user sit
 * at 11 to 14, definitions at 20 to 25, and filled-in data at 31 to 33. The two coding kinds are
 * at 41 to 42, custom codes at 51 and attachments at 61.
 */
package com.briravik.android.ctms.model.consts;

import com.briravik.android.annotation.TermDescription;

/**
 * 实体类型
 */

public final class EntityType extends Term {
    /**
     * The first band, 11 to 14, starts here; code 10 is not used.
     */
    @TermDescription(code = "STUDY", value = "项目")
    public static final int STUDY = 11;
    @TermDescription(code = "SITE", value = "分中心")
    public static final int SITE = 12;
    @TermDescription(code = "SUBJECT", value = "受试者")
    public static final int SUBJECT = 13;
    @TermDescription(code = "USER", value = "用戶")
    public static final int USER = 14;
    /**
     * The definition band starts at 20, not 21, so numbers are not contiguous across bands.
     */
    @TermDescription(code = "EVENTDEFINITION", value = "访视定义")
    public static final int EVENTDEFINITION = 20;
    @TermDescription(code = "CRF", value = "表单")
    public static final int CRF = 21;
    @TermDescription(code = "EVENTDEFINITIONCRF", value = "访视表单")
    public static final int EVENTDEFINITIONCRF = 22;
    @TermDescription(code = "CRFFIELD", value = "表单问题")
    public static final int CRFFIELD = 23;
    @TermDescription(code = "ELEMENT", value = "表单块")
    public static final int ELEMENT = 24;
    @TermDescription(code = "GROUP", value = "表单组")
    public static final int GROUP = 25;
    /**
     * The band for entered data starts at 31; EVENTCRF and CRFFIELDDATA follow at 32 and 33.
     */
    @TermDescription(code = "EVENT", value = "访视")
    public static final int EVENT = 31;
    @TermDescription(code = "EVENTCRF", value = "填写的表单")
    public static final int EVENTCRF = 32;
    @TermDescription(code = "CRFFIELDDATA", value = "问题值")
    public static final int CRFFIELDDATA = 33;
    @TermDescription(code = "IVARIABLE", value = "自定义编码")
    public static final int IVARIABLE = 51;
    @TermDescription(code = "ATTACHMENT", value = "附件")
    public static final int ATTACHMENT = 61;
    /**
     * DATACODING (42) is declared before VARIABLECODING (41), so declaration order does not follow
     * numeric order.
     */
    @TermDescription(code = "DATACODING", value = "数据编码")
    public static final int DATACODING = 42;
    @TermDescription(code = "VARIABLECODING", value = "变量编码")
    public static final int VARIABLECODING = 41;
}
