/*
 * Receives a province and city from the city list and stores both on the activity. It shows them
 * as province,city, switches to the update state and starts CitySaveTask, which reads the stored
 * pair.
 */
package com.dalneno.videopaper.personalcenter.userinterrelated;

import com.dalneno.common.thread.BackgroundExecutor;
import com.dalneno.videopaper.personalcenter.common.CityInfo;

class CityPickListener implements CityInfoListView.OnCitySelectedListener {
	final PersonalInfoCenterActivity activity;
	CityPickListener(PersonalInfoCenterActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onCitySelected(CityInfo curClickFirCity,
			CityInfo curClickSecCity) {
		activity.selectedProvince = curClickFirCity;
		activity.selectedCity = curClickSecCity;
		activity.cityItem.setContent(curClickFirCity
				.getName()
				+ ","
				+ curClickSecCity.getName());
		activity.setViewState(PersonalInfoCenterActivity.ViewState.UPDATE);
		BackgroundExecutor.execute(new CitySaveTask(this));
	}
}
