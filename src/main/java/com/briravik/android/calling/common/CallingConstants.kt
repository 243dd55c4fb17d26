/*
 * Holds the app's fixed values in one object of compile-time constants: server address prefixes,
 * preference key names, an asset file name, tab codes and an HTML print template. Each is a const
 * val, so its value is copied into every place that reads it at compile time rather than looked up
 * on this object at run time. In the code shown, CommonUtils builds file download addresses by
 * appending to BASE_URL and reads the stored role under ROLE_CODE_KEY. The nested MainTabCode
 * object keeps the tab codes apart from the rest.
 */
package com.briravik.android.calling.common

object CallingConstants
{
    // Login address prefix; it holds the same text as QUICK_LOGIN_SEND_MSG_URL, but the two are
    // separate constants, so editing one leaves the other unchanged.
    const val LOGIN_URL = "https://passport.example/api/"
    // Prefix for API calls: CommonUtils.getImageDownloadUrl appends a relative path straight after
    // it, which relies on this trailing slash.
    const val BASE_URL = "https://rcs.console.example/api/rcs/"

    // Same host as BASE_URL but with no API path and no trailing slash, so a path joined to it has
    // to bring its own leading slash.
    const val BASE_FACE_URL = "https://rcs.console.example"

    // Name of a stored entry, not a value itself, in the same way as ROLE_CODE_KEY.
    const val TOKEN_KEY = "TOKEN"
    // Key that CommonUtils.getRoleCode reads through SPManager.get; the text stored under it is
    // lowercased and matched against manager, technician and signer.
    const val ROLE_CODE_KEY = "ROLE_CODE"

    // A Double rather than a String, so string concatenation renders it with its decimal part, as
    // 1.0.
    const val URL_VERSION = 1.0

    // Ends with an empty version query parameter, so any text appended to this string becomes that
    // parameter's value.
    const val UPDATE_URL = "http://www.updates.example/api/mobile/version?type=rcs&_format=json&version="
    const val QUICK_LOGIN_SEND_MSG_URL = "https://passport.example/api/"

    const val CALLING_DIR = ""

    // Asset file name in the form CommonUtils.loadJSONAsset takes; that method returns an empty
    // JSONObject rather than throwing when the file is missing or malformed.
    const val NAME_AREA_LEVEL_3_FILE_NAME = "AreaLevel_3.json"

    // Codes for the main tabs, grouped in a nested object so they are referenced as
    // CallingConstants.MainTabCode followed by the name.
    object MainTabCode
    {
        const val HEALTH_INDEX = "health_index"
        const val CAR_RISK = "car_risk"
        const val DISEASE_CAL = "disease_cal"
        const val EXTRA_FORM = "extra_form"
    }

    // Complete page address used as it stands, not built from BASE_URL or LOGIN_URL.
    const val PATIENT_APP_DOWNLOAD_WEB_PAGE = "http://203.0.113.10:8081/common/subject-app-download"

    // Printable check sheet page in a raw string, so quotes, CSS and line breaks stay verbatim,
    // though Kotlin still expands a dollar sign before a name or brace, so an added one needs
    // escaping as ${'$'}. Values go in by replacing {&name} markers: time, patient-name,
    // patient-name-spell, patient-face-url, patient-height, patient-weight, patient-age,
    // patient-phone, patient-identify, table-main and qrcode-url. The study-name marker is inside
    // an HTML comment, so it never shows and the heading stays fixed. table-main sits in a tbody
    // after a six-column header row, so it takes table rows of six cells each.
    const val PRINT_WEB_FORMAT_DATA = """<!DOCTYPE html>
<html lang="en" dir="ltr">

<head>
    <meta http-equiv="Content-Type" content="text/html; charset=UTF-8">

    <title>检查单</title>
    <style>
        * {
            margin: 0;
            padding: 0;
            border: 0 none;
            font-family: "微软雅黑";
            font-size: 11pt;
            box-sizing: border-box
        }
        
        li,
        ul {
            list-style: none
        }
        
        a {
            display: block;
            text-decoration: none
        }
        
        a:hover {
            text-decoration: none
        }
        
        select option {
            width: 100%
        }
        
         ::-webkit-scrollbar {
            width: 5pt;
            height: 5pt
        }
        
         ::-webkit-scrollbar-track-piece {
            background-color: rgba(0, 0, 0, 0.2);
            -webkit-border-radius: 6pt
        }
        
         ::-webkit-scrollbar-thumb:vertical {
            height: 5pt;
            background-color: rgba(125, 125, 125, 0.7);
            -webkit-border-radius: 6pt
        }
        
         ::-webkit-scrollbar-thumb:horizontal {
            width: 5pt;
            background-color: rgba(125, 125, 125, 0.7);
            -webkit-border-radius: 6pt
        }
        
        .clear {
            clear: both
        }
        
        .clearfix:after {
            content: ".";
            display: block;
            height: 0;
            clear: both;
            visibility: hidden
        }
        
        .clearfix {
            display: inline-block
        }
        
        *html .clearfix {
            height: 1%
        }
        
        .clearfix {
            display: block
        }
        
        .left {
            float: left
        }
        
        .right {
            float: right
        }
        
        .wrapper,
        .zn_container {
            width: 1024pt;
            margin: 0 auto
        }
        
        .zn_txtOver {
            overflow: hidden;
            text-overflow: ellipsis;
            white-space: nowrap
        }
        
        img {
            font-size: 0;
            line-height: 0
        }
        
        body {
            padding: 20px
        }
        
        .zn_pdf_header {
            position: fixed;
            top: 0;
            right: 0;
            right: 20px;
            text-align: right;
            font-size: 5pt
        }
        
        .zn_pdf_tabel {
            width: 100%;
            border-collapse: collapse
        }
        
        .zn_pdf_tabel tr td {
            border: 1pt solid #ddd;
            padding: 10pt;
            vertical-align: middle
        }
        
        .zn_pdf_tabel .zn_pdf_table_tit {
            font-weight: bold
        }
        
        .zn_pdf_tabel .zn_pdf_table_tdCenter {
            text-align: center
        }
        
        .zn_pdf_h2 {
            font-weight: bold;
            line-height: 4em;
            text-align: center;
            font-size: 15pt
        }
        
        .zn_pdf_h3 {
            font-weight: bold;
            line-height: 3em;
            text-align: center;
            font-size: 14pt
        }
        
        .zn_pdf_qccode_img {
            display: block;
            width: 200px;
            margin: 1em auto
        }
    </style>
</head>

<body id="content">
    <div class="zn_pdf_header">
        <p>生成时间：{&time} </p>
    </div>
    <h3 class="zn_pdf_h2">
        <!-- {&study-name}检查单 -->
        样例机构检查单
    </h3>
    <div class="zn_pdf_basicInfor">
        <table class="zn_pdf_tabel">
            <tbody>
                <tr class="firstRow">
                    <td rowspan="4" class="zn_pdf_table_tit zn_pdf_table_tdCenter" style="width:4em;">
                        <p>
                            基
                        </p>
                        <p>
                            本
                        </p>
                        <p>
                            信
                        </p>
                        <p>
                            息
                        </p>
                    </td>
                    <td class="zn_pdf_table_tit">
                        姓名
                    </td>
                    <td>
                        {&patient-name}
                    </td>
                    <td class="zn_pdf_table_tit">
                        姓名拼音
                    </td>
                    <td>
                        {&patient-name-spell}
                    </td>
                    <td rowspan="4" style="width:150px;">
                        <img src="{&patient-face-url}" width="100%">
                    </td>
                </tr>
                <tr>
                    <td class="zn_pdf_table_tit">
                        身高
                    </td>
                    <td>
                        {&patient-height}
                    </td>
                    <td class="zn_pdf_table_tit">
                        体重
                    </td>
                    <td>
                        {&patient-weight}
                    </td>
                </tr>
                <tr>
                    <td class="zn_pdf_table_tit">
                        年龄
                    </td>
                    <td>
                        {&patient-age}岁
                    </td>
                    <td class="zn_pdf_table_tit">联系电话</td>
                    <td>{&patient-phone}</td>
                </tr>
                <tr>
                    <td class="zn_pdf_table_tit">
                        唯一标识项<br>
                    </td>
                    <td>
                        身份证<br>
                    </td>
                    <td class="zn_pdf_table_tit">
                        唯一标识号
                    </td>
                    <td>
                        {&patient-identify}
                    </td>
                </tr>
            </tbody>
        </table>
    </div>
    <div class="zn_pdf_checklist">
        <h3 class="zn_pdf_h3">
            检查项目清单
        </h3>
        <table class="zn_pdf_tabel">
            <tbody>
                <tr class="firstRow">
                    <td class="zn_pdf_table_tit zn_pdf_table_tdCenter" style="width:4em;">
                        序号
                    </td>
                    <td class="zn_pdf_table_tit" style="width:10em;">
                        项目名称
                    </td>
                    <td class="zn_pdf_table_tit" style="width:6em;">
                        预约时间
                    </td>
                    <td class="zn_pdf_table_tit" style="width:6em;">
                        完成情况
                    </td>
                    <td class="zn_pdf_table_tit">
                        备注
                    </td>
                    <td class="zn_pdf_table_tit" style="width:150px;">
                        医生签名
                    </td>
                </tr>
                {&table-main}
            </tbody>
        </table>
    </div>
    <div class="zn_pdf_qccode">
        <h3 class="zn_pdf_h3">
            患者二维码
        </h3>
        <img class="zn_pdf_qccode_img" src="{&qrcode-url}" alt="">
    </div>


        <script>
        </script></body>

</html>"""
}
