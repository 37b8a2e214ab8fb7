package com.dalneno.videopaper.personalcenter.userinterrelated;

import android.view.View;

import com.dalneno.videopaper.personalcenter.common.CityInfo;

/**
 * Handles a tap on one row of the province/city list; holder.isCityLevel decides whether it picks
 * a city or opens a province.
 */
class CityItemClickListener implements View.OnClickListener {
	final CityInfoListView.CityListItem holder;
	final CityInfo city;
	CityItemClickListener(CityInfoListView.CityListItem holder, CityInfo city) {
		this.holder = holder;
		this.city = city;
	}
	@Override
	public void onClick(View v) {
		// on the city level the click picks the city, otherwise the cities of the clicked province are loaded
		if (holder.isCityLevel) {
			holder.listView.currentCity = city;
			if (holder.listView.onCitySelectedListener != null) {
				holder.listView.onCitySelectedListener
						.onCitySelected(holder.listView.currentProvince, city);
			}
		} else {
			// The clicked entry becomes the current province before LOAD_CITY, so the later city
			// pick reports it as the province.
			holder.listView.currentProvince = city;
			holder.listView.setMode(CityInfoListView.CityListMode.LOAD_CITY);
		}
	}
}
