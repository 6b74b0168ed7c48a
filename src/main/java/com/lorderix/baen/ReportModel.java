/*
 * Carries one report's text, made of report, food and sport descriptions, plus chart labels and
 * line and bar value arrays. The constructor stores the array references it is given, so later
 * changes to those arrays show through this object.
 */
package com.lorderix.baen;

public class ReportModel {

	public String report_desc;
	public String food_desc;
	public String sport_desc;
	public String[] chart_lables;
	public int[] chart_line_values;
	public int[] chart_bar_values;

	public ReportModel(String _report_desc, String _food_desc, String _sport_desc, String[] _chart_lables,
			int[] _chart_line_values, int[] _chart_bar_values) {
		super();
		report_desc = _report_desc;
		food_desc = _food_desc;
		sport_desc = _sport_desc;
		chart_lables = _chart_lables;
		chart_line_values = _chart_line_values;
		chart_bar_values = _chart_bar_values;
	}
	
	public ReportModel(){}
	
}
