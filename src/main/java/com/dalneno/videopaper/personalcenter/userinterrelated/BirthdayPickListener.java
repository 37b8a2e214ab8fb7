/*
 * Handles the date picker result. A date equal to the stored one is ignored. Otherwise the new
 * date is shown at once, the view enters the update state and BirthdaySaveTask stores it in the
 * background.
 */
package com.dalneno.videopaper.personalcenter.userinterrelated;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.dalneno.common.thread.BackgroundExecutor;

class BirthdayPickListener implements DatePickerDialog.OnDateSetListener {
	final PersonalInfoCenterActivity activity;
	final int year;
	final int month;
	final int day;
	BirthdayPickListener(PersonalInfoCenterActivity activity, int year,
			int month, int day) {
		this.activity = activity;
		this.year = year;
		this.month = month;
		this.day = day;
	}
	@Override
	public void onDateSet(DatePicker view, int year, int month,
			int dayOfMonth) {
		try {
			// the picker's month is zero-based, the stored one is not
			if (year == this.year
					&& month == this.month - 1 && dayOfMonth == this.day) {
				return;
			}
			// Shown as year-month-day with a one-based month, so picker values 1990, 0, 5 become
			// 1990-1-5.
			this.activity.birthdayItem
					.setContent(year + "-" + (month + 1)
							+ "-" + dayOfMonth);

			this.activity.switchState(PersonalInfoCenterActivity.ViewState.UPDATE);
			BackgroundExecutor.execute(new BirthdaySaveTask(this,
					year, month, dayOfMonth));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
