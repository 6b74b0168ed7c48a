/*
 * Scores the current user's body-composition readings and derives a body age, standard muscle
 * mass, body-fat percentage, basal metabolic rate and a BMI grade. Every method except GetFatGrade
 * reads PublicMethod.CurUser, so it must be assigned first. In the methods that read the sex, "1"
 * picks the male constants or formula. CalcGrades needs "2" for the female branch, while the
 * others use the female formula for any value but "1". getBodyAge takes a score on the 0–100 scale
 * that CalcGrades returns and shifts the user's stored age by at most five years.
 */
package com.lorderix.publicmethod;

public class ComputationalFormula {
	// 女
	static final double F_PM_RATE = 15.90;// 体脂率
	static final double F_PM_GRADE = 90.0;

	static final double F_SLM_RATE = 1.15;// 骨骼肌率
	static final double F_SLM_GRADE = 90.0;

	static final double F_BMM_RATE = 5.5;// 基础代谢
	static final double F_BMM_GRADE = 90.0;

	static final double F_FM_GRADE1 = 69.0;
	static final double F_FM_GRADE2 = 20.0;
	static final double F_FM_GRADE3 = 35.0;
	static final double F_FM_GRADE0 = 90.0;

	// 男
	static final double M_PM_RATE = 18.1;// 体脂率
	static final double M_PM_GRADE = 90.0;

	static final double M_SLM_RATE = 1.19;// 骨骼肌率
	static final double M_SLM_GRADE = 90.0;

	static final double M_BMM_RATE = 5.9;// 基础代谢
	static final double M_BMM_GRADE = 90.0;

	static final double M_FM_GRADE1 = 69.0;
	static final double M_FM_GRADE2 = 20.0;
	static final double M_FM_GRADE3 = 35.0;
	static final double M_FM_GRADE0 = 90.0;

	/***
	 * 计算评分
	 * @param mpslm
	 * @param mpfm
	 * @param mppm
	 * @param mpmm
	 * @return
	 */
	public static double CalcGrades(double mpslm,double mpfm,double mppm,double mpmm) {

		double Pslm =mpslm;
		double Pfm =mpfm; 
		double Ppm =mppm;
		double Pmm =mpmm;

		// All four grades start at 0, so if mSex is neither "1" nor "2" the weighted total
		// returned is 0.
		double m_fGradeFM = 0, m_fGradeSLM = 0, m_fGradePM = 0, m_fGradeMM = 0;
		if (PublicMethod.CurUser.mSex.equals("1")) {

			// Male fat rating below 10 scales linearly up to 69, e.g. 5 → 5 / 10 * 69 = 34.5.
			if (Pfm < 10) {// 男（小于10时）
				m_fGradeFM = Pfm;
				m_fGradeFM = m_fGradeFM / 10 * M_FM_GRADE1;

			} else if (Pfm >= 10 && Pfm <= 20) {
				// Exactly 15 scores 90; nearby values approach only 89, e.g. 12 → (12 − 10) / 5 *
				// 20 + 69 = 77, and the boundaries 10 and 20 both give 69.
				if (Pfm == 15)
					m_fGradeFM = M_FM_GRADE0;
				else {
					if (Pfm < 15)// 男（大于10小于15之间时）
						m_fGradeFM = Pfm - 10;
					else
						// 男（大于15小于20之间时）
						m_fGradeFM = 20 - Pfm;
					m_fGradeFM = m_fGradeFM / 5 * M_FM_GRADE2 + M_FM_GRADE1;
				}
			} else if (Pfm > 20 && Pfm <= 35) {
				// Falls from 70 just above 20 down to 35 at 35, e.g. 25 → 10 / 15 * 35 + 35 ≈
				// 58.33.
				m_fGradeFM = (35 - Pfm) / 15 * M_FM_GRADE3 + M_FM_GRADE3;
			} else {
				// Above 35 the grade drops from 35, e.g. 50 → 15 / 35 * 35 = 15 → 35 − 15 = 20;
				// from 70 upward it is 0.
				m_fGradeFM = (Pfm - 35) / 35 * M_FM_GRADE3;
				if (m_fGradeFM >= M_FM_GRADE3)
					m_fGradeFM = 0;

				else
					m_fGradeFM = M_FM_GRADE3 - m_fGradeFM;

			}

			// Ratio to the reference rate times 90, capped at 100, e.g. 1.19 → 90; any value above
			// about 1.322 gives 100.
			m_fGradeSLM = Pslm / M_SLM_RATE * M_SLM_GRADE;
			if (m_fGradeSLM > 100)
				m_fGradeSLM = 100;
			// 计算男性体脂
			m_fGradePM = Ppm / M_PM_RATE * M_PM_GRADE;
			if (m_fGradePM > 100)
				m_fGradePM = 100;

			m_fGradeMM = Pmm / M_BMM_RATE * M_BMM_GRADE;
			if (m_fGradeMM > 100)// 满分大于100无法达到,就按100计算
				m_fGradeMM = 100;
		} else if (PublicMethod.CurUser.mSex.equals("2")) {

			// 计算女性内脂
			if (Pfm < 18) {// 女（小于18时）
				// Female scale mirrors the male one shifted to 18/23/28/43, e.g. 9 → 9 / 18 * 69 =
				// 34.5.
				m_fGradeFM = Pfm;
				m_fGradeFM = m_fGradeFM / 18 * F_FM_GRADE1;

			} else if (Pfm >= 18 && Pfm <= 28) {// 女（大于等于18小于等于28时）
				if (Pfm == 23)// 女 刚好是满分
					m_fGradeFM = F_FM_GRADE0;
				else {
					if (Pfm < 23)// 女（大于18小于23之间时）
						m_fGradeFM = Pfm - 18;
					else
						// 女（大于23小于28之间时）
						m_fGradeFM = 28 - Pfm;
					// E.g. 20 → (20 − 18) / 5 * 20 + 69 = 77; exactly 23 took the 90 branch above.
					m_fGradeFM = m_fGradeFM / 5 * F_FM_GRADE2 + F_FM_GRADE1;
				}
			} else if (Pfm > 28 && Pfm <= 43) {// 超标
				// E.g. 33 → (43 − 33) / 15 * 35 + 35 ≈ 58.33.
				m_fGradeFM = (43 - Pfm) / 15 * F_FM_GRADE3 + F_FM_GRADE3;
			} else {
				// E.g. 60 → 17 / 43 * 35 ≈ 13.84 → 35 − 13.84 ≈ 21.16; 86 or more gives 0.
				m_fGradeFM = (Pfm - 43) / 43 * F_FM_GRADE3;
				if (m_fGradeFM >= F_FM_GRADE3)
					m_fGradeFM = 0;

				else
					m_fGradeFM = F_FM_GRADE3 - m_fGradeFM;

			}
			//计算肌肉	
			double slmRatio=Pslm / F_SLM_RATE;
			
			m_fGradeSLM = slmRatio * F_SLM_GRADE;
			if (m_fGradeSLM > 100)
				m_fGradeSLM = 100;
			// 计算女性体脂
			m_fGradePM = Ppm / F_PM_RATE * F_PM_GRADE;
			if (m_fGradePM > 100)
				m_fGradePM = 100;
			// 计算女性基础代谢
			m_fGradeMM = Pmm / F_BMM_RATE * F_BMM_GRADE;
			if (m_fGradeMM > 100)// 满分大于100无法达到,就按100计算
				m_fGradeMM = 100;
		}
	 
		// 根据权重算得最终分数
		double dtotal = 0.1 * m_fGradeSLM + 0.6 * m_fGradeFM + 0.2 * m_fGradePM
				+ 0.1 * m_fGradeMM;
		if (dtotal > 100)// 满分大于100无法达到,就按100计算
			dtotal = 100;
		return dtotal;// 返回最终分数
	}
	
	/**
	 * 根据得分计算身体年龄
	 * @param tagscore
	 * @return
	 */
	public static double getBodyAge(double tagscore){
		 
		// mBirthday is parsed as an integer and used directly as the age; a non-numeric value
		// throws NumberFormatException.
		double BodyAge=0;

		// With age 40, score 100 → 40 / 1.25 = 32, clamped below to 35; score 60 → 40 / 0.8 = 50,
		// clamped to 45; scores 75–80 keep 40. A score of 0 divides by zero into Infinity, which
		// clamps to age + 5.
		if (tagscore > 80)// 大于高标准的时候比年龄小
		{
			BodyAge = Integer.parseInt(PublicMethod.CurUser.mBirthday) / (tagscore / 80);
		}

		else if (tagscore < 75)// 小于低标准的时候比年龄大
		{
			BodyAge = Integer.parseInt(PublicMethod.CurUser.mBirthday) / (tagscore / 75);
		}
		else
			BodyAge = Integer.parseInt(PublicMethod.CurUser.mBirthday);// 按原来年龄

		if (BodyAge - Integer.parseInt(PublicMethod.CurUser.mBirthday) > 5)// 只在正负5岁的范围调
			BodyAge = Integer.parseInt(PublicMethod.CurUser.mBirthday) + 5;
		else if (BodyAge - Integer.parseInt(PublicMethod.CurUser.mBirthday) < -5)// 只在正负5岁的范围调
			BodyAge = Integer.parseInt(PublicMethod.CurUser.mBirthday) - 5;
	 
		return  BodyAge;
	} 


	
	/**
	 * 计算标准肌肉量
	 * @return
	 */
	public static double GetStandardMuscle() {
		//标准肌肉,女标准肌肉量，男标准肌肉量
		double m_smm = 0.0;

		// Quadratic in height for men, e.g. 170 → 99.416 − 64.053 + 14.400 ≈ 49.76.
		if (PublicMethod.CurUser.mSex.equals("1"))
			m_smm = 0.00344 * PublicMethod.CurUser.mHeight * PublicMethod.CurUser.mHeight
					- 0.37678 * PublicMethod.CurUser.mHeight + 14.40021;
		else
			m_smm = 0.00351 * PublicMethod.CurUser.mHeight * PublicMethod.CurUser.mHeight
					- 0.4661 * PublicMethod.CurUser.mHeight + 23.04821;
		return m_smm;

	}
	
	/**
	 * (人体成分分析仪)-体脂肪
	 * @param m_water//水分
	 * @param weight//体重
	 * @return
	 */
	public static double GetBodyFalpanpent(double m_water,double weight) {
		// E.g. male, water 50, weight 60 → (1 − 0.6774 + 0.01) * 100 − 1 ≈ 32.26; a weight of 0
		// makes the result infinite.
		double fatPercent = 0.0;
		// 读取标准体脂
		if (PublicMethod.CurUser.mSex.equals("1"))
			fatPercent = (1 - m_water / 73.81 + 0.6 / weight) * 100 - 1;// 男性全身脂肪率=（1-体内水分含量/73.81+0.6/体重）*100-1
		else
			fatPercent = (1 - m_water / 73.81 + 0.6 / weight) * 100 + 1;// 女性全身脂肪率=（1-体内水分含量/73.81+0.6/体重）*100+1

		return fatPercent;
	}
	
	/**
	 * (人体成分分析仪)计算基础代谢
	 * @param weight
	 * @param height
	 * @param age
	 * @return
	 */
	public static double GetBMR(double weight,double height,int age)
	{
		// E.g. male, 70 kg, 175 cm, age 30 → 700 + 1093.75 − 150 + 5 = 1648.75; the female branch
		// subtracts 161 instead of adding 5.
		double bmr=0.0;
		if (PublicMethod.CurUser.mSex.equals("1"))
			bmr = 10 * weight + 6.25 * height - age * 5 + 5;// 进行计算
		else
			bmr = 10 * weight + 6.25 * height - age * 5 - 161;// 进行计算
		return bmr;
	}
	/**	
	 * 根据BMI计算脂肪分级 (人体成分分析仪)
	 * @param bmi
	 * @return
	 */
	public static String GetFatGrade(double bmi)
	{
		//肥胖分级
		String grade="";
		// Lower bounds are inclusive, so 25 is 超重 and 30 is 肥胖一级; NaN fails every comparison and
		// returns the empty string.
		if (bmi < 18.5)
			grade = "较轻";
		else if (18.5 <= bmi && bmi < 25)
			grade = "正常";
		else if (bmi >= 25 && bmi < 30)
			grade = "超重";
		else if (bmi >= 30 && bmi < 35)
			grade = "肥胖一级";
		else if (bmi >= 35 && bmi < 40)
			grade = "肥胖二级";
		else if (bmi >= 40)
			grade = "肥胖三级";
		return grade;
	}
	 
}
