/*
 * Lets the user pick a province, then a city, then a county, by launching this same activity up to
 * three times in a stack. An integer extra picks the level. Level 0 parses the full region list.
 * Tapping an item passes that item's sub-list as a serializable extra to the next level, using
 * request code 1002. The chosen names and codes build up in one static DetailAreaModel shared by
 * every instance on the stack. The county level returns that model under RESULT_CITY with
 * RESULT_OK. Each earlier level forwards the result in onActivityResult and finishes, so the whole
 * stack closes. A search field filters whichever adapter the current level uses, and a side bar
 * drives a letter overlay added to the window.
 */
package com.braveno.app.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.orhanobut.logger.Logger;
import com.tendcloud.tenddata.TCAgent;
import com.braveno.app.R;
import com.braveno.app.kits.widget.Titlebar;
import com.braveno.app.model.BiggerAreaModel;
import com.braveno.app.model.DetailAreaModel;
import com.braveno.app.ui.adapters.ProvinceAdapter;
import com.braveno.app.ui.adapters.RegionAdapter;
import com.braveno.app.ui.views.ClearTextEditView;
import com.braveno.app.ui.views.SideBarView;
import com.braveno.app.utils.RegionParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class CityChooserActivity extends BaseWalletActivity {

    /**
     * Result extra key under which the county level returns the filled DetailAreaModel.
     */
    public static final String RESULT_CITY = "resultCity";

    /**
     * 遮罩层TextView
     */
    private TextView overlayText;

    /**
     * Extra key for the depth: 0 shows provinces, 1 shows cities, 2 shows counties. Any other
     * value sets no adapter or click listener.
     */
    private final String levelExtraKey = "EXTRA_LEVEL_KEY";

    /**
     * Extra key carrying the sub-region list of the item tapped at the previous level.
     */
    private final String regionListExtraKey = "EXTRA_REGIONLIST_KEY";

    private ClearTextEditView searchEdit;

    private SideBarView sideBar;

    /**
     * At level 0 this holds the parsed full list; at levels 1 and 2 it is replaced by the list
     * from the intent extra.
     */
    protected List<BiggerAreaModel> regionList = new ArrayList<BiggerAreaModel>();

    private ProvinceAdapter provinceAdapter = null;

    private RegionAdapter subAreaAdapter = null;

    private ListView resultList;

    private int level = 0;

    private Titlebar titleBar;

    private TextView resultText;

    private ProgressBar progressBar;

    /**
     * Static, so every stacked copy of this activity writes to the same object: level 0 sets the
     * province fields, level 1 the city, level 2 the county. Nothing here resets it, so values
     * from an earlier choice stay until they are overwritten.
     */
    private static DetailAreaModel selectedArea = new DetailAreaModel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cashbox_activity_city_chooser);
        ButterKnife.bind(this);
        initViews();
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes whatever the child returned, cancellation included, on to this activity's caller.
        // It finishes only on RESULT_OK, so backing out of a child leaves the user on this level
        // to choose again.
        setResult(resultCode, data);
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override protected void onDestroy() {
        // The overlay was added straight to the WindowManager rather than to the layout, so it has
        // to be removed here or it outlives the activity's window.
        if (overlayText != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(overlayText);
        }
        super.onDestroy();
    }

    private void initViews() {
        titleBar = findViewById(R.id.titlebar);
        progressBar = findViewById(R.id.pb_progressbar);
        searchEdit = findViewById(R.id.et_search);
        resultText = findViewById(R.id.tv_result);
        resultList = findViewById(R.id.lv_result);
        sideBar = findViewById(R.id.slide_bar);
    }

    private void initData() {
        // A missing extra means level 0.
        level = getIntent().getIntExtra(levelExtraKey, 0);
        // This parse runs at every level; showCities and showCounties then replace the list with
        // the intent's sub-list.
        regionList = (ArrayList) RegionParser.parse(getContext());
        if (level == 0) {
            showProvinces();
        } else if (level == 1) {
            showCities();
        } else if (level == 2) {
            showCounties();
        }

        resultList.setTextFilterEnabled(true);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Only one of the two adapters is set at any level, so typed text filters either
                // the province list or the sub-area list.
                if (provinceAdapter != null
                        && provinceAdapter.getFilter() != null) {
                    provinceAdapter.getFilter().filter(s);
                }
                if (subAreaAdapter != null
                        && subAreaAdapter.getFilter() != null) {
                    subAreaAdapter.getFilter().filter(s);
                }
            }
        });
        // 侧边栏字母提示浮层，默认隐藏
        overlayText = (TextView) createOverlayView(LayoutInflater.from(this),
                (WindowManager) getSystemService(Context.WINDOW_SERVICE));
        overlayText.setVisibility(View.INVISIBLE);
        // The side bar scrolls this list and shows the selected letter in the window overlay.
        sideBar.setListView(resultList);
        sideBar.setTextView(overlayText);
    }

    private void showProvinces() {
        try {
            // The ProvinceAdapter constructor can throw JSONException. In that case the error is
            // logged and the list gets no adapter.
            provinceAdapter = new ProvinceAdapter(this, regionList);
            resultList.setAdapter(provinceAdapter);
        } catch (JSONException e) {
            Logger.e(e, "Explanation of what was being attempted");
        }

        resultList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item at a position is that province's list of cities, which is handed to
                // level 1 as its region list.
                ArrayList<BiggerAreaModel> nextRegionList = (ArrayList<BiggerAreaModel>) provinceAdapter.getItem(position);
                String name = provinceAdapter.getName(position);
                selectedArea.setProvinceName(name);
                selectedArea.setProvinceCode(provinceAdapter.getCode(position));
                // Both levels use request code 1002, and onActivityResult does not check it.
                startActivityForResult(
                        new Intent(getContext(), CityChooserActivity.class)
                                .putExtra(levelExtraKey, 1)
                                .putExtra(regionListExtraKey,
                                        (Serializable) nextRegionList), 1002);

            }
        });

        titleBar.setTitle(getString(R.string.choice_province));
        searchEdit.setHint(R.string.search_province_hint);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(this, getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, getClass().getSimpleName());
    }

    @SuppressWarnings("unchecked")
    private void showCities() {
        try {
            // Unchecked cast of the list that the province level put in the intent. Any failure is
            // logged, and regionList keeps the parsed full list.
            regionList = (List<BiggerAreaModel>) getIntent()
                    .getSerializableExtra(regionListExtraKey);
        } catch (Exception e) {
            Logger.e(e, "Explanation of what was being attempted");
        }

        titleBar.setTitle(R.string.choice_county_hint);
        searchEdit.setHint(R.string.search_county_hint);
        RegionAdapter adapter = new RegionAdapter(this, regionList);
        subAreaAdapter = adapter;
        resultList.setAdapter(adapter);
        resultList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Works like the province level, but stores the city code and name and launches
                // level 2 with that city's sub-list.
                ArrayList<BiggerAreaModel> nextRegionList = (ArrayList<BiggerAreaModel>) adapter.getItem(position);
                String code = adapter.getCode(position);
                String name = adapter.getName(position);
                selectedArea.setAreaCityCode(code);
                selectedArea.setCityName(name);
                startActivityForResult(
                        new Intent(getContext(), CityChooserActivity.class)
                                .putExtra
                                        (levelExtraKey, 2)
                                .putExtra(
                                        regionListExtraKey,
                                        (Serializable) nextRegionList), 1002);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void showCounties() {
        try {
            regionList = (List<BiggerAreaModel>) getIntent()
                    .getSerializableExtra(regionListExtraKey);
        } catch (Exception e) {
            Logger.e(e, "Explanation of what was being attempted");
        }
        titleBar.setTitle(R.string.choice_city_hint);
        searchEdit.setHint(R.string.search_city_hint);
        RegionAdapter adapter = new RegionAdapter(this, regionList);
        subAreaAdapter = adapter;
        resultList.setAdapter(adapter);
        resultList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String code = adapter.getCode(position);
                String name = adapter.getName(position);
                selectedArea.setCountyCode(code);
                selectedArea.setCountyName(name);

                // Ends the chain: the model, now holding province, city and county, goes back to
                // the level-1 instance, whose onActivityResult passes it up again.
                setResult(RESULT_OK, new Intent().putExtra(RESULT_CITY, selectedArea));
                finish();
            }
        });
    }

    private View createOverlayView(LayoutInflater inflater, WindowManager windowManager) {
        // Inflated with no parent because the view is attached to the window, not to the
        // activity's layout.
        TextView v = (TextView) inflater.inflate(R.layout.selection_overlay_textview, null);
        v.setVisibility(View.INVISIBLE);
        int width = WindowManager.LayoutParams.WRAP_CONTENT;
        int height = WindowManager.LayoutParams.WRAP_CONTENT;
        // An application-type window that is neither focusable nor touchable, so the letter
        // overlay never takes input meant for the list or the search field.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, height,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        if (v.getWindowVisibility() != View.VISIBLE) {
            windowManager.addView(v, params);
        }
        return v;
    }
}
