/*
 * Computes dates relative to the current moment in the default time zone, returning them as
 * "yyyy-MM-dd" strings, "MMM-dd" labels with no year, or parsed integers. Each method starts from
 * a fresh Calendar, so calls are independent and need no order; the "yyyy-MM-dd" formatter is the
 * only thing held as a field and shared. getPassedDaysOfYear composes the integer getters with
 * daysBetween to count the days elapsed since 1 January.
 */
package com.miradex.teetimes;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

@SuppressLint("SimpleDateFormat")
public class CurrentDate {
	/**
	 * Shared by the "yyyy-MM-dd" methods; the label and number methods each build their own
	 * formatter instead.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	
	public String getToday() {
          Calendar cal = Calendar.getInstance();
          return dateFormat.format(cal.getTime());
  }
	
	public String getPreviousMonth() {
        Calendar cal1 = Calendar.getInstance();          
        // Calendar.add clamps the day to the shorter month, so from 31 March the result is the
        // last day of February.
        cal1.add(Calendar.MONTH, -1);
        return dateFormat.format(cal1.getTime());
 }
	
	public String getYesterDay() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1);
        return dateFormat.format(cal.getTime());
	}
	
	public String getNextDay() {
	    Calendar cal = Calendar.getInstance();
	    cal.add(Calendar.DATE, 1);
	    return dateFormat.format(cal.getTime()); 
	}
	public String getThisMonth() {
        Calendar cal = Calendar.getInstance();       
        // Keeps month and year and moves to day one, so any day in May yields the first of May.
        cal.set(Calendar.DATE, 1);
        return dateFormat.format(cal.getTime());
	}

	public String getSevenDays() {
	    Calendar cal = Calendar.getInstance();
	    cal.add(Calendar.DATE, -7);
	    return dateFormat.format(cal.getTime());
	}
	public String getThirtyDays() {
	    Calendar cal = Calendar.getInstance();
	    cal.add(Calendar.DATE, -30);
	    return dateFormat.format(cal.getTime());
	}
	public String getThisYear() {
        Calendar cal = Calendar.getInstance();
        // Day 1 of the year, so the result is always 1 January of the current year.
        cal.set(Calendar.DAY_OF_YEAR, 1);
        return dateFormat.format(cal.getTime());
	}
	
	public String getMonthName() {
		Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1);
        
        // "MMM" gives a month abbreviation in the default locale, and the label carries no year.
        SimpleDateFormat month_date = new SimpleDateFormat("MMM-dd");
        String month_name  = month_date.format(cal.getTime());
		
        return month_name;
	}
	
	public String getPreviousNintyDays() {
		Calendar cal = Calendar.getInstance();
        // Going 90 days back crosses month and year ends through Calendar arithmetic; the label
        // still shows only month and day.
        cal.add(Calendar.DATE, -90);       
        SimpleDateFormat month_date = new SimpleDateFormat("MMM-dd");
        String month_name  = month_date.format(cal.getTime());
		
        return month_name;
	}
	
	public String getPreviousSevenDays() {
		Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -7);       
        SimpleDateFormat month_date = new SimpleDateFormat("MMM-dd");
        String month_name  = month_date.format(cal.getTime());
		
        return month_name;
	}
	public String getPreviousThirtyDays() {
		Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -30);       
        SimpleDateFormat month_date = new SimpleDateFormat("MMM-dd");
        String month_name  = month_date.format(cal.getTime());
		
        return month_name;
	}
	public String getThisMonthDays() {
		Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DATE, 1);       
        SimpleDateFormat month_date = new SimpleDateFormat("MMM-dd");
        String month_name  = month_date.format(cal.getTime());
        
        return month_name;
		
	}
	public String getThisYearDays() {
		Calendar cal1 = Calendar.getInstance();
		cal1.set(Calendar.DAY_OF_YEAR, 1);       
        SimpleDateFormat month_date = new SimpleDateFormat("MMM-dd");
        String month_name  = month_date.format(cal1.getTime());
        
        return month_name;
		
	}
	public String getLastYear() {
		Calendar cal1 = Calendar.getInstance();
		cal1.add(Calendar.YEAR, -1);
        // Only the year survives formatting, so the result is the current year minus one.
        SimpleDateFormat year_format = new SimpleDateFormat("yyyy");
        String year_str  = year_format.format(cal1.getTime());
		
        return year_str;
	}
	
	public int countPassedDaysOfMonth() {
		Calendar cal1 = Calendar.getInstance();
		// Yesterday's day of month counts the days of this month already passed; on the 1st it
		// instead gives the last day of the previous month, such as 30 or 31.
		cal1.add(Calendar.DATE, -1);
		SimpleDateFormat day_format = new SimpleDateFormat("dd");
        String day_str  = day_format.format(cal1.getTime());
        int pasDay = Integer.parseInt(day_str);
        
        return pasDay;
	}
	
	
	public boolean isLeapyear() {
		GregorianCalendar cal = new GregorianCalendar();
		cal.set(Calendar.DAY_OF_YEAR, -1);

		SimpleDateFormat year_format = new SimpleDateFormat("yyyy");
        String year_str  = year_format.format(cal.getTime());
        
		int year = Integer.parseInt(year_str);
        boolean isLeapYear = cal.isLeapYear(year);
		
        return isLeapYear;
	}
	
	public int getDayOnly() {
		Calendar cal = Calendar.getInstance();

		SimpleDateFormat day_format = new SimpleDateFormat("dd");
        String day_str  = day_format.format(cal.getTime());
        
        // Parsing "dd" yields 1 to 31 with the leading zero dropped, so "07" becomes 7.
        int day = Integer.parseInt(day_str);
        
        return day;		
	}
	
	public int getFirstDayOnly() {
		Calendar cal = Calendar.getInstance();
		// Day 1 of the year, so this always returns 1; it supplies the start point for
		// getPassedDaysOfYear.
		cal.set(Calendar.DAY_OF_YEAR, 1);

		SimpleDateFormat day_format = new SimpleDateFormat("dd");
        String day_str  = day_format.format(cal.getTime());
        
        int day = Integer.parseInt(day_str);
        
        return day;		
	}
	
	public int getMonthOnly() {
		Calendar cal = Calendar.getInstance();

		SimpleDateFormat month_date = new SimpleDateFormat("MM");
        String month_name  = month_date.format(cal.getTime());
        
        int month = Integer.parseInt(month_name);
        
        return month;		
	}

	public int getFirstMonthOnly() {
		Calendar cal = Calendar.getInstance();
		// Same as above: day 1 of the year is in January, so this always returns 1.
		cal.set(Calendar.DAY_OF_YEAR, 1);

		SimpleDateFormat month_date = new SimpleDateFormat("MM");
        String month_name  = month_date.format(cal.getTime());
        
        int month = Integer.parseInt(month_name);
        
        return month;		
	}

	public int getYearOnly() {
		Calendar cal = Calendar.getInstance();

		SimpleDateFormat year_format = new SimpleDateFormat("yyyy");
        String year_str  = year_format.format(cal.getTime());
        
        int year = Integer.parseInt(year_str);
        
        return year;		
	}

	
	public int getPassedDaysOfYear() {

		// Both calendars keep the current time of day because set(year, month, day) leaves the
		// hour fields alone, so their difference is whole days.
		Calendar cal1 = new GregorianCalendar();
		Calendar cal2 = new GregorianCalendar();
		
		// Calendar months are 0-based, so the 1-based months are lowered by one.
		cal1.set(getYearOnly(),getMonthOnly() - 1,getDayOnly() );
		cal2.set(getYearOnly(),getFirstMonthOnly() - 1, getFirstDayOnly() );
		
	    // daysBetween(today, start) is negative because start is earlier, and negating gives the
	    // count. On 10 January: cal1 is 10 January, cal2 is 1 January, the span is -9, and the
	    // result is 9, so today itself is not counted.
	    return -daysBetween(cal1.getTime(), cal2.getTime());
	}
	
	/**
	 * Returns date2 minus date in days: positive when date2 is later, negative otherwise, with the
	 * rounded value cast to int.
	 */
	public int daysBetween(Date date, Date date2) {
	    // 86,400,000 ms per day; 864,000,000 ms gives 10. The span is rounded to whole days, so a
	    // span an hour short of them after a daylight-saving switch still counts every day.
	    return (int) Math.round((date2.getTime() - date.getTime()) / (1000 * 60 * 60 * 24.0));
	}	

}
