/*
 * Builds a CRF form the way the app does, from a JSON design parsed with Gson plus saved data
 * items, and checks the behaviour FormModel derives from that design. It covers export actions
 * that compute values, show actions that toggle visibility, edit checks and required flags in
 * validation, and repeatable group rows. The row test attaches a FormWebView to an activity window
 * so the AttachedWebView shadow can give it a handler. It waits for the page load, inserts a row
 * and records which thread evaluates the resulting script. The last two tests call the expression
 * engine directly through Expressions.getVariables and Expressions.run.
 */
package com.briravik.android.ctms

import android.app.Activity
import android.os.Looper
import android.webkit.ValueCallback
import com.briravik.android.ctms.form.FormModel
import com.briravik.android.ctms.form.SubjectModel
import com.briravik.android.ctms.model.Crf
import com.briravik.android.ctms.model.CrfFieldDataItem
import com.briravik.android.ctms.views.FormWebView
import com.briravik.android.expression.Expressions
import com.briravik.android.expression.VariableMissedException
import com.google.gson.GsonBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Collections

/** The CRF form engine and the expression engine through their own entry points. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AttachedWebView::class])
class FormEngineTest {
    /** g1: A (number, required, below 100), B = A * 2, C (required) shown when A > 10; repeatable g2: rows of E and F = length of E. */
    private val design = """{"layout": {"config": {"pageWidth": 800}, "sections": [{"localId": "s1"}],
      "groups": [{"localId": "g1", "sectionId": "s1"}, {"localId": "g2", "sectionId": "s1", "repeatable": 1}],
      "groupFields": [${cells("g1", "A", "B", "C")}, ${cells("g2", "E", "F")}],
      "fields": [{"id": "fa", "cid": "A", "code": "A", "label": "甲", "fieldType": "number", "groupId": "g1", "required": 1},
        {"id": "fb", "cid": "B", "code": "B", "label": "乙", "fieldType": "number", "groupId": "g1"},
        {"id": "fc", "cid": "C", "code": "C", "label": "丙", "fieldType": "text", "groupId": "g1", "required": 1},
        {"id": "fe", "cid": "E", "code": "E", "label": "戊", "fieldType": "text", "groupId": "g2"},
        {"id": "ff", "cid": "F", "code": "F", "label": "己", "fieldType": "number", "groupId": "g2"}],
      "actions": [{"localId": "x1", "type": "export", "code": "#i({{A}}) * 2", "bindLocalIds": ["g1-B"]},
        {"localId": "x2", "type": "show", "code": "#gt({{A}}, 10)", "bindLocalIds": ["g1-C"]},
        {"localId": "x3", "type": "export", "code": "#strlen({{E}})", "bindLocalIds": ["g2-F"]}]},
      "editChecks": [{"entityId": "fa", "type": 0, "expression": "#lt({{A}}, 100)", "description": "甲应小于100"}]}"""

    /** g1 holds one field a row, g2 one row of all its fields. */
    private fun cells(group: String, vararg cids: String): String {
        // Each cell's localId is group-cid, the same form the actions' bindLocalIds use (g1-B,
        // g1-C, g2-F) to point at the cell a result is written to or shown in.
        fun cell(cid: String, row: String, col: Int) =
                """{"localId": "$group-$cid", "groupId": "$group", "prev": "$row", "ordinal": $col, "cid": "$cid", "colSpan": 1, "rowSpan": 1}"""
        // A row's prev is set to its group's localId and its ordinal to its position in the group.
        fun row(row: String, ordinal: Int) = """{"localId": "$row", "groupId": "$group", "prev": "$group", "ordinal": $ordinal}"""
        // For g1 every field gets its own row with the cell at column 0, so cells("g1", "A", "B",
        // "C") gives the pairs g1-r0/A, g1-r1/B and g1-r2/C; for g2 a single row g2-r0 holds E at
        // column 0 and F at column 1.
        return if (group == "g1") cids.mapIndexed { k, cid -> row("$group-r$k", k) + ", " + cell(cid, "$group-r$k", 0) }.joinToString()
        else (listOf(row("$group-r0", 0)) + cids.mapIndexed { k, cid -> cell(cid, "$group-r0", k) }).joinToString()
    }

    /** A form as the app builds it from the server's design and saved data ("CODE__ordinal" to value). */
    private fun form(vararg data: Pair<String, String>): FormModel {
        // With excludeFieldsWithoutExposeAnnotation only @Expose fields of Crf are filled from the
        // design, and setVersion(1.0) also drops fields tagged with a later @Since.
        val gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().setVersion(1.0).create()
        // A key such as "E__1" splits into code E and ordinal 1; a key without "__" makes
        // substringAfter return the whole key, and toInt then throws.
        val items = data.map { (key, value) ->
            CrfFieldDataItem().apply { setCode(key.substringBefore("__")); setOrdinal(key.substringAfter("__").toInt()); setValue(value) }
        }
        // initializeModel runs before the form is returned, and the first test reads B straight
        // afterwards, so computed values already exist when this returns.
        return FormModel(SubjectModel(), gson.fromJson(design, Crf::class.java), items).apply { initializeModel() }
    }

    /**
     * Polls for up to 10 seconds, draining the main looper between 20 ms sleeps so that posted
     * work runs; on timeout it returns quietly and leaves the next assertion to fail.
     */
    private fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * The ordinal picks the row of a repeatable group; fields outside one use 0.
     */
    private fun FormModel.field(code: String, ordinal: Int = 0) = findFieldModelByCode(code, ordinal)

    @Test
    fun visibilityAndAutoValuesFollowTheValues() {
        // A = 5 gives B = 5 * 2 = 10 through action x1 and keeps C hidden because 5 is not greater
        // than 10; setting A to 12 recomputes B as 24 and shows C.
        val form = form("A__0" to "5")
        assertEquals("10", form.field("B").value)
        assertFalse(form.field("C").isVisible)
        form.field("A").setValue("12")
        assertEquals("24", form.field("B").value)
        assertTrue(form.field("C").isVisible)
    }

    @Test
    fun validationReportsRequiredAndRuleFailuresOfVisibleFieldsOnly() {
        val form = form()
        val errors = mutableListOf<String>()
        // validate passes each failure message to the callback and returns false; with no data
        // only A's required check fails, and the message combines the label with the code in
        // brackets.
        assertFalse(form.validate { errors += it })
        assertEquals(listOf("甲[A] 验证错误"), errors) // C is hidden, so its required check does not apply
        form.field("A").setValue("120")
        errors.clear()
        // A = 120 meets the required check but fails the edit check #lt(A, 100); because 120 > 10,
        // C becomes visible and its empty required value is reported after A's.
        assertFalse(form.validate { errors += it })
        assertEquals(listOf("甲[A] 验证错误", "丙[C] 验证错误"), errors)
        form.field("A").setValue("50")
        form.field("C").setValue("好")
        // A = 50 is below 100 but above 10, so C stays visible and must be filled; with both
        // filled, validate called without a callback returns true.
        assertTrue(form.validate())
    }

    @Test
    fun repeatedRowsComeBackFromSavedDataAndAnAddedRowReachesThePageOnItsThread() {
        // The saved items E__0 and E__1 recreate two rows of g2, at ordinals 0 and 1.
        val form = form("E__0" to "ab", "E__1" to "abc")
        assertEquals("2" to "3", form.field("F", 0).value to form.field("F", 1).value) // each row computes from its own E
        // The list is synchronized because evaluateJavascript may be entered from any thread; each
        // entry records whether that call ran on the main looper.
        val threads = Collections.synchronizedList(mutableListOf<Boolean>())
        val screen = Robolectric.buildActivity(Activity::class.java).setup().get()
        val page = object : FormWebView(screen) {
            override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
                threads += Looper.myLooper() == Looper.getMainLooper() // a WebView is only usable on its own thread
                super.evaluateJavascript(script, callback)
            }
        }
        // Attaching the view to the activity's window is what lets the AttachedWebView shadow
        // answer getHandler with the window's handler.
        screen.setContentView(page)
        page.setFormModel(form)
        // Waits until setFormModel's page has gone out through loadDataWithBaseURL, before any row
        // is inserted.
        until { shadowOf(page).lastLoadDataWithBaseURL != null }
        page.postInsertRowsEvent("g2") // the page's 添加新记录
        // Inserting a row ends with updateGroupHtml on the page, and the new E cell has data-id
        // fe_2, which is field id fe at ordinal 2, after the two saved rows.
        until { shadowOf(page).lastEvaluatedJavascript != null }
        val script = shadowOf(page).lastEvaluatedJavascript
        assertTrue(script, script.startsWith("javascript:updateGroupHtml(") && script.contains("data-id='fe_2'"))
        // Exactly one script was evaluated, and it ran on the main thread.
        assertEquals(listOf(true), threads)
        // The model now also holds an E field at ordinal 2.
        assertNotNull(form.field("E", 2))
    }

    @Test
    fun spelExpressionsBindTheirVariablesAndRunTheRegisteredFunctions() {
        // The trailing ? marks DBP as optional and #default supplies 80 when it is absent; names
        // come back upper-cased, as the pairs (SBP, true) and (DBP, false) show.
        val bp = "#d({{sbp}}) > #default({{dbp?}}, 80)"
        assertEquals(listOf("SBP" to true, "DBP" to false), Expressions.getVariables(bp).map { it.name to it.required })
        // With only SBP = 120 given, 120 > 80 is true.
        assertEquals(true, Expressions.run(bp, mapOf("SBP" to "120")))
        // Variable names match regardless of case, and #d reads the leading number of the DBP text
        // as 90: (150 + 2 * 90) / 3 = 110, made an integer by #i.
        assertEquals(110, Expressions.run("#i((#d({{SBP}}) + 2 * #d({{DBP}})) / 3)", mapOf("sbp" to "150", "Dbp" to "90(坐位)")))
        // The result is the template ${1} applied to the match, here "120", not the input string
        // with the match replaced.
        assertEquals("120", Expressions.run("#regex({{BP}}, '^(\\d+)/', '\${1}')", mapOf("BP" to "120/80")))
        // #selected finds 2 in the comma list "1,2", and #between(3, 5, 1) is true, so the bounds
        // may be given in either order.
        assertEquals(true, Expressions.run("#selected({{CM}}, 2) && #between({{N}}, 5, 1)", mapOf("CM" to "1,2", "N" to 3)))
        // a blank value counts as not entered
        assertThrows(VariableMissedException::class.java) { Expressions.run(bp, mapOf("SBP" to " ")) }
    }

    @Test
    fun selectionsIgnoreSpacesAndCase() {
        // "A, B, 2" contains b and contains both a and 2 once spaces and case are ignored, and
        // #selectedAll needs every listed option to be present.
        assertEquals(true, Expressions.run("#selected({{CM}}, 'b') && #selectedAll({{CM}}, 'a', 2)", mapOf("CM" to "A, B, 2")))
    }
}
