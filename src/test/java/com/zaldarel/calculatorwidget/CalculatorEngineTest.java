/*
 * Calls CalculatorEngine.evaluate directly on expression strings, with x for multiplication, and
 * checks the strings it returns, among them Error for division by zero and unfinished input.
 */
package com.zaldarel.calculatorwidget;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CalculatorEngineTest {

    private final CalculatorEngine engine = new CalculatorEngine();

    @Test
    public void precedenceBracketsAndMinus() {
        assertEquals("14", engine.evaluate("2+3x4"));
        assertEquals("20", engine.evaluate("(2+3)x4"));
        assertEquals("3", engine.evaluate("-2+5"));
        assertEquals("-6", engine.evaluate("3x-2"));
        assertEquals("-4", engine.evaluate("(-3)-1"));
        assertEquals("-7", engine.evaluate("2x(-3)-1"));
    }

    @Test
    public void percentOfTheBase() {
        // After + or -, percent is taken of the left operand: 200+10% is 200+20 = 220. After x or
        // / it is a plain hundredth: 200x0.1 = 20 and 200/0.1 = 2000.
        assertEquals("220", engine.evaluate("200+10%"));
        assertEquals("180", engine.evaluate("200-10%"));
        assertEquals("20", engine.evaluate("200x10%"));
        assertEquals("2000", engine.evaluate("200/10%"));
    }

    @Test
    public void divisionByZeroIsAnError() {
        assertEquals("Error", engine.evaluate("5/0"));
        assertEquals("Error", engine.evaluate("(1+2/0)x3"));
        assertEquals("Error", engine.evaluate("200/0%"));
    }

    @Test
    public void unfinishedExpressionsAreErrors() {
        assertEquals("Error", engine.evaluate("(2+3"));
        assertEquals("Error", engine.evaluate("((1+2)"));
        // A percent with no base before it is an Error, as are unbalanced or empty brackets.
        assertEquals("Error", engine.evaluate("5%"));
        assertEquals("Error", engine.evaluate("()"));
    }

    @Test
    public void longAnswersAreCutToTheDisplay() {
        // 1/3 comes back cut to 14 decimal places.
        assertEquals("0.33333333333333", engine.evaluate("1/3"));
    }
}
