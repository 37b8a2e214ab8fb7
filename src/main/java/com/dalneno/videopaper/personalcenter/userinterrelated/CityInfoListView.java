/*
 * Shows a two-level picker: first provinces, then the cities of a tapped province, in a list that
 * shares its area with a loading view and an error view. setState picks which of the three is
 * visible and, for the two load states, starts a LoadTask. The task reads a CityCache entry for
 * that level when it was stamped today and otherwise calls ContentApi; back on the UI thread it
 * fills CityAdapter and writes fresh results to the cache. Tapping a province records it and loads
 * its cities, while tapping a city reports the pair to the registered listener. The outer
 * showingCities flag links these steps: the task and the refresh button both read it.
 */
package com.dalneno.videopaper.personalcenter.userinterrelated;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalneno.videopaper.R;

import nordaria.api4.ContentApi;
import nordaria.city.CityCache;
import nordaria.city.CityInfo;
import nordaria.core2.ListResult;
import nordaria.log.ErrorLogger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CityInfoListView extends RelativeLayout {
    /**
     * Every key shares this prefix. A list stored under key K gets its freshness stamp under K +
     * "_" + UPDATE_TIME_KEY, and each province's city list has its own key built from the province
     * id.
     */
    private static final String CACHE_NAME = "cityInfoList";
    private static final String UPDATE_TIME_KEY = CACHE_NAME + "_update_time_day";
    private static final String PROVINCE_DATA_KEY = CACHE_NAME + "_province_data";
    private static final String CITY_DATA_KEY_PREFIX = CACHE_NAME + "_city_data_";

    private static final int CACHE_VERSION = 1;
    private Context context;
    ListView listView;
    CityAdapter adapter;
    View loadingView;
    RelativeLayout container;
    NetErrorAndSettingView errorView;
    ViewState state;
    /**
     * True while the cities of selectedProvince are loading or shown. It decides what the refresh
     * button reloads and which task results are still wanted.
     */
    boolean showingCities = false;
    CityCache cache;
    /**
     * Set by a province tap. LOAD_CITY and the city load both read its id, so it must be non-null
     * before cities are requested.
     */
    CityInfo selectedProvince = null;
    CityInfo selectedCity = null;
    CitySelectedListener citySelectedListener;

    public CityInfoListView(Context context) {
        this(context, null);
    }

    public CityInfoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Callers start here, since cities can only be loaded after a province has been picked from
     * this list.
     */
    public void loadProvinces() {
        setState(ViewState.LOAD_PROVINCE);
    }

    /**
     * Delegates to CityCache.clear; lists and their freshness stamps are kept in the same cache.
     */
    public void clearCache() {
        cache.clear();
    }

    /**
     * Called once from the constructor and builds every child; calling it again would add a second
     * container.
     */
    public void initViews() {
        context = getContext();
        cache = new CityCache(CACHE_NAME);
        listView = new ListView(getContext());
        listView.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        listView.setCacheColorHint(0x00000000);
        listView.setDividerHeight(1);
        listView.setDivider(getContext().getResources().getDrawable(R.drawable.myphone_common_split));
        adapter = new CityAdapter();
        listView.setAdapter(adapter);

        loadingView = LayoutInflater.from(getContext()).inflate(R.layout.theme_shop_v6_loading_style_mid, null);
        loadingView.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Has a fixed height from resources, so the list scrolls inside it. Its three children
        // fill it and sit on top of each other, with later-added ones drawn above.
        container = new RelativeLayout(getContext());
        container.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT,
                getContext().getResources().getDimensionPixelSize(R.dimen.theme_shop_v6_personal_center_citylist_height)));

        errorView = new NetErrorAndSettingView(getContext());
        errorView.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Reloads the level that failed: with showingCities true it asks again for the cities of
        // selectedProvince, otherwise for the provinces.
        errorView.setRefeshClickListening(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showingCities) {
                    setState(ViewState.LOAD_CITY);
                } else {
                    setState(ViewState.LOAD_PROVINCE);
                }
            }
        });

        container.addView(listView);
        container.addView(errorView);
        container.addView(loadingView);
        addView(container);
    }

    /**
     * Display and error states each show just one of the list, loading view and error view, and
     * the two load states also start a LoadTask.
     */
    private void setState(ViewState targetState) {
        // Returns before touching views or recording the state if the adapter has not been built.
        if (adapter == null)
            return;
        switch (targetState) {
            case DISPLAY:
                loadingView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                break;
            case LOAD_CITY:
                // Must be set before the task is created. LoadTask keeps this flag's value to
                // choose provinces or cities, and drops its result if the flag changed since.
                showingCities = true;
                loadingView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                new LoadTask().execute(selectedProvince.getId());
                break;
            case LOAD_PROVINCE:
                showingCities = false;
                loadingView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                new LoadTask().execute();
                break;
            case NETERROR:
                loadingView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                break;
            // Shows the same error view as NETERROR; only the recorded state differs.
            case NODATA:
                loadingView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        this.state = targetState;
    }

    /**
     * Keeps both lists and its own showingCities flag, separate from the outer one. This flag only
     * flips when new data arrives, so it tracks what the list holds, not what is being loaded.
     */
    public class CityAdapter extends BaseAdapter {

        List<CityInfo> provinces = new ArrayList<CityInfo>();
        List<CityInfo> cities = new ArrayList<CityInfo>();
        boolean showingCities = false;

        public void setProvinceData(List<CityInfo> provinces) {
            this.provinces.clear();
            this.provinces.addAll(provinces);
            showingCities = false;
            notifyDataSetChanged();
        }

        public void setCityData(List<CityInfo> cities) {
            this.cities.clear();
            this.cities.addAll(cities);
            showingCities = true;
            notifyDataSetChanged();
        }

        public int getCount() {
            return showingCities ? cities.size() : provinces.size();
        }

        public Object getItem(int i) {
            // Falls back to provinces when a city index is out of range and returns null past both
            // lists. For example, with 3 cities and 10 provinces while showing cities, i = 5
            // returns provinces.get(5).
            return showingCities && i < cities.size() ? cities.get(i)
                    : (i < provinces.size() ? provinces.get(i) : null);
        }

        public long getItemId(int i) {
            return i;
        }

        public View getView(int i, View view, ViewGroup viewgroup) {
            ItemView ci = null;
            // A new ItemView stores itself as its tag, so a recycled row gives back the same
            // ItemView.
            if (view == null) {
                ci = new ItemView(getContext());
                ci.setTag(ci);
                view = ci;
            } else {
                ci = (ItemView) view.getTag();
            }

            final CityInfo item = (CityInfo) getItem(i);
            ci.title.setText(item.getName());

            // Bound again on every call because a recycled row now stands for a different item.
            // showingCities here is the adapter's flag, that is, the level the row was drawn from.
            ci.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (showingCities) {
                        selectedCity = item;
                        if (citySelectedListener != null) {
                            citySelectedListener.onCitySelected(selectedProvince, item);
                        }
                    } else {
                        // Stored before LOAD_CITY, because the city load reads its id.
                        selectedProvince = item;
                        setState(ViewState.LOAD_CITY);
                    }
                }
            });

            return view;
        }
    }

    /**
     * A row where the name takes all the width left over by the checkbox image at its end; the
     * image's look comes from a selector drawable.
     */
    private class ItemView extends LinearLayout {
        public TextView title;
        public ImageView checkBox;

        public ItemView(Context context) {
            super(context);
            buildLayout();
        }

        private void buildLayout() {
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            title = new TextView(getContext());
            title.setLayoutParams(new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
            title.setTextColor(getContext().getResources().getColor(R.color.theme_shop_personal_content_color2));

            checkBox = new ImageView(getContext());
            LinearLayout.LayoutParams cb_param = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            checkBox.setLayoutParams(cb_param);
            checkBox.setBackgroundResource(R.drawable.common_checkbox_selector);

            addView(title);
            addView(checkBox);

            setPadding(
                    getContext().getResources().getDimensionPixelSize(R.dimen.theme_shop_v6_personal_center_citylist_padding_left),
                    getContext().getResources().getDimensionPixelSize(R.dimen.theme_shop_v6_personal_center_citylist_padding_top),
                    getContext().getResources().getDimensionPixelSize(R.dimen.theme_shop_v6_personal_center_citylist_padding_right),
                    getContext().getResources().getDimensionPixelSize(R.dimen.theme_shop_v6_personal_center_citylist_padding_bottom));
        }
    }

    /**
     * One load of one level: doInBackground fetches off the UI thread and onPostExecute applies
     * the result on it. Neither step throws; failures end as a null result or a logged exception.
     */
    private class LoadTask extends AsyncTask<Integer, Integer, ListResult<CityInfo>> {
        // The level this task loads, taken from the outer flag when setState creates the task.
        private final boolean loadingCities = showingCities;

        @Override
        protected ListResult<CityInfo> doInBackground(Integer... params) {
            return loadCityList(params);
        }

        /**
         * Reads from the cache only when the entry was stamped today, and a fresh stamp with no
         * stored list still falls through to the network. Any exception from the cache or
         * ContentApi is logged and leaves result null, which deliverResult shows as a network
         * error.
         */
        protected ListResult<CityInfo> loadCityList(Integer... params) {
            ListResult<CityInfo> result = null;
            try {
                // This is the outer view's flag as it was when setState created this task.
                if (loadingCities) {
                    int provinceId = selectedProvince.getId();
                    if (isCacheValid(CITY_DATA_KEY_PREFIX + provinceId)) {
                        result = (ListResult<CityInfo>) cache.get(CITY_DATA_KEY_PREFIX + provinceId);
                        if (result == null) {
                            result = ContentApi.getCities(context, provinceId);
                        }
                    } else {
                        result = ContentApi.getCities(context, provinceId);
                    }
                } else {
                    if (isCacheValid(PROVINCE_DATA_KEY)) {
                        result = (ListResult<CityInfo>) cache.get(PROVINCE_DATA_KEY);
                        if (result == null) {
                            result = ContentApi.getProvinces(context);
                        }
                    } else {
                        result = ContentApi.getProvinces(context);
                    }
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(ListResult<CityInfo> result) {
            deliverResult(result);
        }

        protected void deliverResult(ListResult<CityInfo> result) {
            // Drops the result if the level changed after this task was created, for example a
            // province load finishing after a province tap has already started a city load.
            if (loadingCities != showingCities) {
                return;
            }
            try {
                if (result == null) {
                    setState(ViewState.NETERROR);
                } else if (result.items == null || result.items.size() == 0) {
                    if (result.getPageInfo().hasError()) {
                        setState(ViewState.NETERROR);
                    } else {
                        setState(ViewState.NODATA);
                    }
                } else {
                    if (loadingCities) {
                        setCities(result.items);
                        // Writes only results not already stamped today, so a list just read from
                        // the cache is not saved again and keeps its stamp.
                        if (!isCacheValid(CITY_DATA_KEY_PREFIX + selectedProvince.getId())) {
                            saveCityList(CITY_DATA_KEY_PREFIX + selectedProvince.getId(), result);
                        }
                    } else {
                        setProvinces(result.items);
                        if (!isCacheValid(PROVINCE_DATA_KEY)) {
                            saveCityList(PROVINCE_DATA_KEY, result);
                        }
                    }
                    setState(ViewState.DISPLAY);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
            super.onPostExecute(result);
        }

        /**
         * Fresh means stamped in the current year on a day not before today. A stamp of Y*1000+45
         * splits into year Y and day 45; on day 45 of Y the check 45 - 45 < 1 passes, and on day
         * 46 it fails. Any exception while reading or unboxing the stamp is logged and counts as
         * stale.
         */
        public boolean isCacheValid(String key) {
            try {
                int updateTimeStamp = (Integer) cache.get(key + "_" + UPDATE_TIME_KEY);
                int updateYear = updateTimeStamp / 1000;// year
                int updateDay = updateTimeStamp % 1000;// day

                Calendar cal = Calendar.getInstance();
                int currentYear = cal.get(Calendar.YEAR);
                int currentDay = cal.get(Calendar.DAY_OF_YEAR);

                if (updateYear == currentYear && currentDay - updateDay < 1) {
                    return true;
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
            return false;
        }
    }

    private void setProvinces(List<CityInfo> provinces) {
        adapter.setProvinceData(provinces);
    }

    private void setCities(List<CityInfo> cities) {
        adapter.setCityData(cities);
    }

    public void setOnCitySelectedListening(CitySelectedListener listener) {
        this.citySelectedListener = listener;
    }

    /**
     * Stores the stamp year*1000 + day-of-year beside the list, then persists both with save(). A
     * failure is logged and leaves the cache as far as the writes got.
     */
    public void saveCityList(String key, ListResult<CityInfo> list) {
        try {
            Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);
            int day = cal.get(Calendar.DAY_OF_YEAR);
            cache.put(key + "_" + UPDATE_TIME_KEY, year * 1000 + day);
            cache.put(key, list);
            cache.save();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public interface CitySelectedListener {
        public void onCitySelected(CityInfo province, CityInfo city);
    }

    /**
     * DISPLAY is the only state that shows the list; NETERROR and NODATA look the same.
     */
    enum ViewState {
        LOAD_PROVINCE, LOAD_CITY, NETERROR, DISPLAY, NODATA
    }
}
