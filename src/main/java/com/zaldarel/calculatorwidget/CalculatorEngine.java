/*
 * Evaluates a calculator expression string and returns the result as a display string, or "Error".
 * evaluate splits the input into tokens: each number, with an optional exponent, becomes one token
 * and every other character becomes a one-character token. It then hands the list to solve, which
 * first reduces the innermost brackets by recursion and folds unary minus signs into their
 * numbers. solve then rewrites the list in place, handling percent first, then multiply and
 * divide, then add and subtract, each time replacing an operand, operator, operand run with its
 * result. The nested EvaluateReturn shortens the final number for display.
 */
package com.zaldarel.calculatorwidget;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class CalculatorEngine {

	CalculatorEngine() {

	}

	public String evaluate(String input)
	{
		// Input that already parses as a number skips tokenizing and only goes through display
		// formatting.
		if (isNumeric(input)) //Checks to see if string actually is a number or is an expression
		{
			BigDecimal resBD = new BigDecimal(input);
			EvaluateReturn result = new EvaluateReturn(resBD , true); //Number has already been evaluated
			return result.answerString;
		}


		ArrayList<String> tokens = new ArrayList<String>();
		int len = input.length();

		boolean toAdd = false;
		int i = 0;

		while (i < len) {
			toAdd = false;
			String temp = String.valueOf(input.charAt(i));

			// A digit or dot starts a number, and the loop below keeps appending while the next
			// character is also a digit or dot. So "12.5+3" yields "12.5", "+", "3", with i left
			// on the character after each number.
			if (temp.matches("[0-9.]")) {
				boolean cont = false;
				String decimal = "";
				do {
					decimal += String.valueOf(input.charAt(i));
					i++;
					if (i < len) {
						String temp2 = String.valueOf(input.charAt(i));
						if (temp2.matches("[0-9.]")) {
							cont = false;
						} else {
							cont = true;
						}
					} else {
						cont = true;
					}
				} while (cont == false);
				// Exponent part, e.g. "1.5E-7"
				if (i < (len - 2)) {
					String tempE = String.valueOf(input.charAt(i));
					// The E and the character after it, such as a sign, are taken without
					// checking, then the digits that follow. For "1.5E-7" the token becomes
					// "1.5E-7". The check above requires at least two characters after the
					// mantissa.
					if (tempE.equals("E")) {
						decimal += tempE;
						i++;
						decimal += String.valueOf(input.charAt(i));
						i++;
						boolean cont2 = false;
						do {
							decimal += String.valueOf(input.charAt(i));
							i++;
							if (i < len) {
								String temp2 = String.valueOf(input.charAt(i));
								if (temp2.matches("[0-9.]")) {
									cont2 = false;
								} else {
									cont2 = true;
								}
							} else {
								cont2 = true;
							}
						} while (cont2 == false);
					}
				}
				temp = decimal;
				toAdd = true;
			} else {
				toAdd = false;
			}
			// Only one-character tokens still need advancing here, since after a number i already
			// points past it.
			if (toAdd == false) {
				i++;
			}
			tokens.add(temp);
		}

		String answer = solve(tokens);
		if (!answer.equals("Error"))
		{
			EvaluateReturn result = new EvaluateReturn(answer , true); //return string has already been evaluated
			answer = result.answerString;
		}

		return answer;
	}

	private String solve(ArrayList<String> tokens)
	{
		if (tokens.contains("Error") | tokens.isEmpty()) //An error in the array, or nothing to solve
		{
			return "Error";
		}

		// A leading minus becomes "0 -", so "-5+2" is solved as 0 - 5 + 2.
		if (tokens.get(0).equals("-"))
		{// added to enable handling of initial '-'
			tokens.add(0,"0");
		}

		int len = tokens.size();

		if (len == 1) //If there is only 1 token then it is a number and can not be split to be evaluated
		{
			return tokens.get(0);
		}
		// Solve the innermost brackets first
		int start, end;
		while (tokens.contains("(")) {
			// The last "(" paired with the first ")" after it is always an innermost pair. In
			// "2x(3+(4-1))" the "(4-1)" is solved first and replaced by "3".
			start = tokens.lastIndexOf("(");
			end = 0;
			for (int i = start; i < tokens.size(); i++) {
				if (tokens.get(i).equals(")")) {
					end = i;
					break;
				}
			}
			// The token at start is "(", so a ")" can never be at index 0; end still being 0 means
			// none was found.
			if (end == 0) //the bracket is never closed
			{
				return "Error";
			}

			List<String> sub = tokens.subList(start + 1, end);
			ArrayList<String> al = new ArrayList<String>();
			al.addAll(sub);

			String answer = solve(al);
			if (answer.equals("Error"))
			{
				return "Error";
			}
			// Removes the pair and its contents, end - start + 1 tokens, always at index start
			// because the list shifts left after each removal.
			for (int i = start; i < end + 1; i++) {
				tokens.remove(start);
			}
			tokens.add(start, answer);
		}


		if (tokens.get(0).equals("-") && tokens.size()>1) //Added to handle the initial negative operator.
		{
			tokens.remove(0);
			String a = tokens.get(0);
			a = "-" + a;
			tokens.set(0, a);
		}

		// A "-" right after an operator is a sign, so the tokens 3, x, -, 2 become 3, x, -2. The
		// loop stops two before the end so that i + 2 exists.
		for (int i = 0; i < tokens.size() - 2; i++)
		{
			if (tokens.get(i).equals("+") | tokens.get(i).equals("-") | tokens.get(i).equals("/") | tokens.get(i).equals("x"))
			{
				if (tokens.get(i + 1).equals("-"))
				{
					String a = tokens.get(i + 2);
					a = "-" + a;
					tokens.set(i + 2, a);
					tokens.remove(i + 1);
				}
			}
		}


		while (tokens.contains("%"))
		{
			int s = tokens.indexOf("%");
			// The base, operator and percent value must sit at s - 3, s - 2 and s - 1.
			if (s < 3) //no base and operator before the percent
			{
				return "Error";
			}
			String n1 = tokens.get(s - 1);
			String op = tokens.get(s - 2);
			String n2 = tokens.get(s - 3);
			// For "200+10%" this calls solvePercent("200", "+", "10"), which returns "220", and
			// those four tokens are replaced by that one token.
			String percent = solvePercent(n2, op, n1);
			for (int i = 0; i < 4; i++)
			{
				tokens.remove(s - 3);
			}
			tokens.add(s - 3, percent);
		}

		while (tokens.contains("x") | tokens.contains("/"))
		{
			int s, indexx, indexDiv;
			// 9999 stands for "not present", so the other operator's index wins the comparison
			// below.
			indexx = 9999;
			indexDiv = 9999;
			if (tokens.indexOf("x") != -1)
			{
				indexx = tokens.indexOf("x");
			}
			if (tokens.indexOf("/") != -1)
			{
				indexDiv = tokens.indexOf("/");
			}

			// Taking the leftmost of x and / evaluates them left to right, so "8/2x2" gives 4x2 =
			// 8.
			if (indexx < indexDiv)
			{
				s = tokens.indexOf("x");
			}
			else
			{
				s = tokens.indexOf("/");
			}
			String n1 = tokens.get(s - 1);
			String op = tokens.get(s);
			String n2 = tokens.get(s + 1);
			String mul = solveMultiplyDivide(n1, op, n2);
			if (mul.equals("Error")) {
				tokens.add(s-1 , "Error");
				return "Error";
			}
			for (int i = 0; i < 3; i++)
			{
				tokens.remove(s - 1);
			}


			tokens.add(s - 1, mul);
		}

		while (tokens.contains("+") | tokens.contains("-")) {
			int s, indexp, indexm;
			indexp = 9999;
			indexm = 9999;
			if (tokens.indexOf("+") != -1)
			{
				indexp = tokens.indexOf("+");
			}
			if (tokens.indexOf("-") != -1)
			{
				indexm = tokens.indexOf("-");
			}

			// The same leftmost rule applies to + and -, so "5-2+1" is (5-2)+1 = 4.
			s = Math.min(indexp, indexm);


			String n1 = tokens.get(s - 1);
			String op = tokens.get(s);
			String n2 = tokens.get(s + 1);


			String add = solveAddSubtract(n1, op, n2);
			for (int i = 0; i < 3; i++)
			{
				tokens.remove(s - 1);
			}
			tokens.add(s - 1, add);
		}



		String theFinalAnswer = tokens.get(0);         //Got the final answer;
		return theFinalAnswer;
	}

	private String solveAddSubtract(String n1, String op, String n2) {

		// Operands that cannot be parsed make the BigDecimal constructor throw
		// NumberFormatException, which this method does not catch.
		BigDecimal x = new BigDecimal(n1); //get x
		BigDecimal y = new BigDecimal(n2); //get y
		BigDecimal z;                      //declare z

		//compair operators and make calculations accordingly.
		switch (op) {
			case "+":

				z = x.add(y);
				String addvalue = z.stripTrailingZeros().toPlainString(); //remove excess zeros at the end by method.
				return addvalue;
			case "-":
				z = x.subtract(y);
				String subtractvalue = z.stripTrailingZeros().toPlainString(); //remove excess zeros at the end by method.
				return subtractvalue;
		}
		return null;
	}

	private String solveMultiplyDivide(String n1, String op, String n2) {
		try
		{
			BigDecimal x = new BigDecimal(n1); //get x
			BigDecimal y = new BigDecimal(n2); //get y
			BigDecimal z;                      //declare z
			switch (op)
			{
				case "x":
					z = x.multiply(y);
					String multiplyValue = z.stripTrailingZeros().toPlainString(); //remove excess zeros at the end by method.
					return multiplyValue;
				case "/":
					// Division keeps 33 decimal places, rounded half up. A zero divisor throws
					// ArithmeticException, which becomes "Error" below.
					z = x.divide(y, 33, RoundingMode.HALF_UP);
					String divideValue = z.stripTrailingZeros().toPlainString(); //remove excess zeros at the end by method.
					return divideValue;
			}
		}
		catch (Exception e)
		{
			return "Error";
		}
		return null;
	}

	/**
	 * Holds a result both as a BigDecimal and as a shortened string. The String constructor limits
	 * the string to 16 characters and the BigDecimal constructor to 20. answer is parsed again
	 * from the shortened string so that the two fields agree.
	 */
	class EvaluateReturn
	{
		public BigDecimal answer;
		public String answerString;
		public boolean evaluated;

		EvaluateReturn(BigDecimal result, boolean hasEval)
		{
			answer = result;
			evaluated = hasEval;
			answerString = formatDecimal(answer, 20);
			answer = new BigDecimal(answerString);
		}

		EvaluateReturn(String result, boolean hasEval)
		{
			answerString = result;
			evaluated = hasEval;
			answer = new BigDecimal(result);
			answerString = formatDecimal(answer, 16);
			answer = new BigDecimal(answerString);
		}

		public String formatDecimal(BigDecimal aBd, int finalPrecision){
			String asString = aBd.toPlainString();

			// Plain strings shorter than 16 characters are returned unchanged, whatever
			// finalPrecision is.
			if (asString.length() < 16)
			{
				return asString;
			}

			String output;
			int precision = finalPrecision;

			// Lower the precision until the result fits into finalPrecision characters
			do {
				// Each pass rounds to one fewer significant digit, and toString may switch to
				// exponent form. For 1/3 with finalPrecision 16, 16 digits give
				// "0.3333333333333333" (18 characters) and 15 digits give 17 characters. 14 digits
				// give "0.33333333333333" (16 characters), which ends the loop.
				MathContext mc = new MathContext(precision, RoundingMode.HALF_EVEN);
				output = aBd.round(mc).stripTrailingZeros().toString();
				precision--;
			}while (output.length() > finalPrecision && precision > 0);
			return output;
		}
	}

	private String solvePercent(String n1, String operator, String percent)
	{
		BigDecimal BDnum = new BigDecimal(n1);
		BigDecimal BDpercent = new BigDecimal(percent);
		// movePointLeft(2) turns the percent into a fraction, which is then multiplied by the
		// base: 10% of 200 is 20.
		BDpercent = BDpercent.movePointLeft(2);
		BDpercent = BDpercent.multiply(BDnum);		// percent of the first number

		String result = null;

		switch (operator)
		{
			case "+":
                // "+" and "-" add the share to the base or subtract it from the base, while "x"
                // returns the share itself.
                result = BDpercent.add(BDnum).stripTrailingZeros().toPlainString();
				break;
			case "-":
				result = BDnum.subtract(BDpercent).stripTrailingZeros().toPlainString();
				break;
			case "x":
				result = BDpercent.stripTrailingZeros().toPlainString();
				break;
			case "/":
				// "/" divides the base by the fraction alone, so 200 / 10% is 200 / 0.1 = 2000.
				BDpercent = new BigDecimal(percent).movePointLeft(2);
				if (BDpercent.compareTo(BigDecimal.ZERO) == 0)
				{
					return "Error"; //failsafe against division by zero
				}
				result = BDnum.divide(BDpercent, 33, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
				break;
		}
		return result;
	}

	public static boolean isNumeric(String str)
	{
		try
		{
			// The double parse serves only as a test; evaluate parses the string again with
			// BigDecimal.
			Double.parseDouble(str);
		}
		catch(NumberFormatException nfe)
		{
			return false;
		}
		return true;
	}


}
