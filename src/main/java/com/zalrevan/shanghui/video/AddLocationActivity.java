/*
 * Lists places to attach to a post. The first row is always "不显示位置"; the city and the address
 * follow once a location is known, either the one LocationUtil already holds or the next one it
 * reports after locate(). Tapping a row returns its text as the extra "name" with RESULT_OK and
 * closes the screen.
 */
package com.zalrevan.shanghui.video;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.common.MyBaseActivity;
import com.melritor.tioappshell.LocationUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加位置: offers "不显示位置" and, once the device is located, its city and its address. The
 * place picked goes back as the extra "name".
 */
public class AddLocationActivity extends MyBaseActivity {

    /**
     * Backs the adapter directly, so rows appended here show after notifyDataSetChanged; index 0
     * stays the no-location choice.
     */
    private final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_location);
        ((TextView) findViewById(R.id.tv_title)).setText("所在位置");
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        names.add("不显示位置");
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        ListView listView = findViewById(R.id.lv_location);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The row's own text is returned, so picking the first row returns "不显示位置" rather than
            // an empty value.
            setResult(RESULT_OK, new Intent().putExtra("name", names.get(position)));
            finish();
        });

        LocationUtil locationUtil = LocationUtil.getInstance();
        if (locationUtil.getCurrentLocaiton() != null) {
            addPlaces(locationUtil.getCurrentLocaiton());
        } else {
            // The listener is added before locate() so the first report is caught; runOnUiThread
            // puts the list change on the main thread.
            locationUtil.addOnLocationUpdated(location -> runOnUiThread(() -> addPlaces(location)));
            locationUtil.locate();
        }
    }

    private void addPlaces(BDLocation location) {
        if (location == null) {
            return;
        }
        // Empty parts are skipped: a location with only a city adds one row, and one with neither
        // adds none.
        if (!TextUtils.isEmpty(location.getCity())) {
            names.add(location.getCity());
        }
        if (!TextUtils.isEmpty(location.getAddrStr())) {
            names.add(location.getAddrStr());
        }
        adapter.notifyDataSetChanged();
    }
}
