/*
 * Checks the #isIdcard, #age and #EDSSV1 functions and the javascript: form of expressions by
 * calling Expressions.run with parameters built by run.
 */
package com.briravik.android.expression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IdCardAndJavascriptExpressionTest {

    /**
     * Reads keyValues as name, value, name, value; with an odd count keyValues[i + 1] runs past
     * the end of the array.
     */
    private static Object run(String expression, Object... keyValues) {
        Map<String, Object> params = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put((String) keyValues[i], keyValues[i + 1]);
        }
        return Expressions.run(expression, params);
    }

    @Test
    public void isIdcardChecksTheCheckDigitTheBirthDateAndTheRegion() {
        // An 18-character number ending in a lowercase x passes, and so does a 15-character
        // number.
        assertEquals(true, run("#isIdcard({{ID}})", "ID", "11010519491231002x"));
        assertEquals(true, run("#isIdcard({{ID}})", "ID", "110105491231002"));
        assertEquals(false, run("#isIdcard({{ID}})", "ID", "110101199003071234"));
        assertEquals(false, run("#isIdcard({{ID}})", "ID", "440304200102290011"));
        assertEquals(false, run("#isIdcard({{ID}})", "ID", "990304200002290011"));
        assertEquals(false, run("#isIdcard({{ID}})", "ID", "110105491331002"));
    }

    @Test
    public void ageReadsTheBirthdayFromAnIdNumber() {
        // One day later the age steps from 29 to 30, so the second reference date is the
        // anniversary of the birthday read from the number.
        assertEquals(29, run("#age({{ID}}, '2020-03-06')", "ID", "110101199003071233"));
        assertEquals(30, run("#age({{ID}}, '2020-03-07')", "ID", "110101199003071233"));
        // Called without a reference date and with this number, the function fails with
        // ScriptException.
        assertThrows(ScriptException.class, () -> run("#age({{ID}})", "ID", "110101199003071234"));
    }

    @Test
    public void aBirthDateAfterTheDayIsAnError() {
        // A birth date later than the reference date makes #age throw instead of returning a
        // negative age.
        assertThrows(ScriptException.class, () -> run("#age({{BIRTHDAY}}, '2020-03-06')", "BIRTHDAY", "2021-01-01"));
    }

    @Test
    public void edssScoresEachCombinationByItsOwnRule() {
        // The same function with different option values gives 2.0 in one case and 4.5 in the
        // other.
        assertEquals(2.0, run("#EDSSV1({{A}}, 3, 1, 0, 0, 0)", "A", "3"));
        assertEquals(4.5, run("#EDSSV1({{A}}, 5, 1, 0, 1, 0)", "A", "0"));
    }

    @Test
    public void aWrittenEqualsIsKeptInBothEngines() {
        assertEquals(true, run("#equals({{A}}, 1)", "A", "1"));
        // The same #equals call written inside a javascript: script gives the same result.
        assertEquals(true, run("javascript:return #equals({{A}}, 1);", "A", "1"));
    }

    @Test
    public void javascriptExpressionsUseTheEmbeddedComparisons() {
        // Names match regardless of case: "a" fills both {{a}} and {{A}} and "b" fills {{B}}; #eq
        // treats "1.0" as equal to 1, and 3 > 1.0 holds.
        assertEquals(true, run("javascript:return #eq({{a}}, 1) && #gt({{B}}, {{A}});", "a", "1.0", "b", 3));
        // #neq of "X" and 'x' is false, so the comparison ignores case.
        assertEquals(false, run("javascript:return #neq({{A}}, 'x');", "A", "X"));
        // With no parameters at all, A is missing and the call throws VariableMissedException.
        assertThrows(VariableMissedException.class, () -> run("javascript:return {{A}} + 1;"));
    }
}
