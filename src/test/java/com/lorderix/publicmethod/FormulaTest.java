/*
 * Pins the numbers of ComputationalFormula and PublicMethod for fixed inputs. Most of these rules
 * read the static PublicMethod.CurUser, so user replaces it, and the @Before method resets it to a
 * 175 cm user with sex 1 and age 40 before each test. Tests that switch sex call user again
 * partway through. Expected values are written as the arithmetic they should equal, so a changed
 * coefficient shows up as a mismatch.
 */
package com.lorderix.publicmethod;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorderix.baen.UserBean;

import org.junit.Before;
import org.junit.Test;

/** The scoring and body rules of ComputationalFormula and PublicMethod, for known inputs. */
public class FormulaTest {
	/**
	 * Sex is a string code, with 1 and 2 being the two sexes tested. mBirthday carries an age
	 * here, not a date.
	 */
	private static void user(String sex, double height, String age) {
		PublicMethod.CurUser = new UserBean();
		PublicMethod.CurUser.mSex = sex;
		PublicMethod.CurUser.mHeight = height;
		PublicMethod.CurUser.mBirthday = age;
	}

	@Before
	public void male175() {
		user("1", 175, "40");
	}

	@Test
	public void gradesWeighTheFourPartsBySex() {
		// male: fat 15 is the peak (90), the other three at their rates give 90: 90 in all
		assertEquals(90.0, ComputationalFormula.CalcGrades(1.19, 15, 18.1, 5.9), 1e-9);
		// fat 12 gives 2 / 5 * 20 + 69 = 77; the ratio grades are capped at 100
		assertEquals(0.1 * 100 + 0.6 * 77 + 0.2 * 100 + 0.1 * 100, ComputationalFormula.CalcGrades(2, 12, 40, 10), 1e-9);
		user("2", 160, "40");
		assertEquals(90.0, ComputationalFormula.CalcGrades(1.15, 23, 15.9, 5.5), 1e-9);
		// Sex 0 matches neither rule, and the grade comes out as 0.
		user("0", 160, "40");
		assertEquals(0.0, ComputationalFormula.CalcGrades(1.15, 23, 15.9, 5.5), 1e-9);
	}

	@Test
	public void bodyAgeFollowsTheScoreWithinFiveYears() {
		// A score of 78 gives the age itself, while 90 gives 40 / 1.125 ≈ 35.56; 100 and 0 are
		// held to 35 and 45, five years either side of 40.
		assertEquals(40.0, ComputationalFormula.getBodyAge(78), 1e-9);
		assertEquals(40 / (90 / 80.0), ComputationalFormula.getBodyAge(90), 1e-9);
		assertEquals(35.0, ComputationalFormula.getBodyAge(100), 1e-9);
		assertEquals(45.0, ComputationalFormula.getBodyAge(0), 1e-9);
	}

	@Test
	public void metabolismMuscleFatAndGrades() {
		// With weight 70, height 175 and age 20, the expected value is 1648.75 + 50 = 1698.75.
		assertEquals(1648.75 + 10 * 5, ComputationalFormula.GetBMR(70, 175, 30 - 10), 1e-9);
		// Uses only CurUser's height, 175 here, which gives about 53.81.
		assertEquals(0.00344 * 175 * 175 - 0.37678 * 175 + 14.40021, ComputationalFormula.GetStandardMuscle(), 1e-9);
		// With 40 and 60 the expected value is (1 − 0.5419 + 0.01) × 100 − 1 ≈ 45.81.
		assertEquals((1 - 40 / 73.81 + 0.6 / 60) * 100 - 1, ComputationalFormula.GetBodyFalpanpent(40, 60), 1e-9);
		assertEquals("较轻", ComputationalFormula.GetFatGrade(18.4));
		// 18.4 and 18.5 fall in different grades, so 18.5 is the first value of the higher band.
		assertEquals("正常", ComputationalFormula.GetFatGrade(18.5));
		assertEquals("超重", ComputationalFormula.GetFatGrade(25));
		assertEquals("肥胖三级", ComputationalFormula.GetFatGrade(40));
	}

	@Test
	public void monthLengthsKeepTheLeapYearRules() {
		// 2000 is divisible by 400 and so is a leap year, 1900 is a century year that is not, and
		// 2024 is an ordinary leap year; month 13 gives 0 rather than throwing.
		assertEquals(29, PublicMethod.GetMonthDayCount(2000, 2));
		assertEquals(28, PublicMethod.GetMonthDayCount(1900, 2));
		assertEquals(29, PublicMethod.GetMonthDayCount(2024, 2));
		assertEquals(30, PublicMethod.GetMonthDayCount(2023, 11));
		assertEquals(0, PublicMethod.GetMonthDayCount(2023, 13));
	}

	@Test
	public void accountNamesAreEmailsOrMobileNumbers() {
		assertTrue(PublicMethod.isEmail("user@example.com"));
		assertFalse(PublicMethod.isEmail("user@example"));
		// The same eleven digits pass when led by 1 and fail when led by 2.
		assertTrue(PublicMethod.isMobileNO("13800000000"));
		assertFalse(PublicMethod.isMobileNO("23800000000"));
	}

	@Test
	public void fatControlAndStandardRanges() {
		// For sex 1 and weight 70, a fat value of 21 gives 0.15 × 70 − 21 = −10.5, while 10 gives
		// 0.
		assertEquals(0.15 * 70 - 21, PublicMethod.GetFatCotrlValue(21, 70), 1e-9);
		assertEquals(0.0, PublicMethod.GetFatCotrlValue(10, 70), 1e-9);
		user("2", 160, "40");
		// For sex 2 the factor becomes 0.18: 60 × 0.18 − 8 = 2.8.
		assertEquals(60 * 0.18 - 8, PublicMethod.GetFatCotrlValue(8, 60), 1e-9);
		// For sex 2 and weight 60 the range is 32.4 to 39.6.
		assertArrayEquals(new double[] { 60 * 0.54, 60 * 0.66 }, PublicMethod.GetMaxMinValue(2, 60), 1e-9);
		assertArrayEquals(new double[] { 18, 28 }, PublicMethod.GetMaxMinValueBySex(11, 60, 0), 1e-9);
	}

	@Test
	public void sportAdviceJudgesFatThenMuscle() {
		// Fat is judged first: 14 with weight 70 gives the fat message even though muscle 50
		// passes. Only with fat 10 does muscle decide, with 50 and 40 giving the two shortfall
		// messages and 56 the all-clear.
		assertEquals("您的体脂肪超标，请按我们的建议进行减脂锻炼", PublicMethod.SoprtGuide(14, 50, 70, "1"));
		assertEquals("您的肌肉量略有不足，请按我们的建议进行增肌锻炼", PublicMethod.SoprtGuide(10, 50, 70, "1"));
		assertEquals("您的肌肉量较低，请按我们的建议进行增肌锻炼", PublicMethod.SoprtGuide(10, 40, 70, "1"));
		assertEquals("您的身体状况很好，请保持", PublicMethod.SoprtGuide(10, 56, 70, "1"));
	}
}
