/*
 * Lets the user pick a city and returns it to the caller as a "city" string extra with RESULT_OK.
 * The main list shows every city in MyApplication.cities grouped by initial, below a header list
 * of hot cities. An alphabet side bar jumps the list through a letter-to-position map that the
 * city adapter builds, and a Handler hides the letter overlay one second later. A city can also
 * come from the search screen, whose result is passed straight on, or from the location line once
 * location permission is granted. onCreate runs setup in a fixed order: views are looked up,
 * fields created, lists built, then listeners bound.
 */
package com.valtador.app.activity.city;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valtador.app.R;
import com.valtador.app.app.MyApplication;
import com.valtador.app.base.GdhBaseActivity;
import com.valtador.app.bean.city.CityModel;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.cache.AppConfig;
import com.valtador.app.view.AlphabetListView;
import com.valtador.app.view.DialogView;
import com.valtador.app.view.NSListView;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class CityPickerActivity extends GdhBaseActivity {

    public static final String LOCATING_HINT = "定位中...";
    public static final String LOCATION_FAILED_HINT = "未能获取到您的位置，请轻轻动下手指选择城市";
    /**
     * Maps an initial to the ListView position of the first city with that initial. Positions
     * count the hot-city header as 0, so "#" maps to 0 and the city at adapter index i sits at
     * position i + 1.
     */
    private HashMap<String, Integer> cityIndexMap;
    /**
     * Filled by CityAdapter with one slot per city plus one. Slot 0 is "#", slot i + 1 holds an
     * initial only where a new group starts, and every other slot stays null.
     */
    private String[] indexLetters;
    private WindowManager windowManager;
    /**
     * Read from the launching intent in onStart, where it chooses the "current selection" label.
     */
    private String currentSelectCity = null;
    /**
     * Fallback hot-city names, used only when MyApplication.hotCityNames is null.
     */
    private String[] hotCities = new String[]{"全国", "北京", "上海", "广州", "深圳", "成都", "杭州", "南京", "天津",
            "武汉", "厦门", "长沙", "重庆",  "西安"};
    /**
     * Created in initFields and used only to post and cancel hideOverlayTask.
     */
    private Handler handler;
    private HideOverlayTask hideOverlayTask;
    private static final int REQUEST_LOCATION_PERMISSION = 1;


    private View divider;
    private LinearLayout searchEnterLayout;
    private TextView cancelButton;
    private TextView locationCityText;
    private TextView selectCityText;
    private ListView listView;
    private LinearLayout overlayLayout;
    private TextView overlayText;
    private AlphabetListView alphabetListView;

    /**
     * Hides the big letter overlay. It is posted one second after each letter touch.
     */
    private class HideOverlayTask implements Runnable {
        @Override
        public void run() {
            overlayLayout.setVisibility(View.GONE);
            overlayText.setVisibility(View.GONE);
        }
    }


    /**
     * A null token removes every pending callback and message, so the hide task cannot touch views
     * after destruction. The null check covers an onCreate that failed before initFields ran.
     */
    private void clearHandlerCallbacks() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The only child activity started here is the search screen (request code 2), and the
        // request code is not checked. Any OK result passes its "city" extra on, so the caller
        // gets the same extra shape as a direct pick.
        if (resultCode == Activity.RESULT_OK) {
            String str = data.getStringExtra("city");
            Intent i = new Intent();
            i.putExtra("city", str);
            setResult(Activity.RESULT_OK, i);
            finish();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_picker);

        // Any exception in these steps is only printed, and the steps after it are skipped.
        // initFields must run before setupHotCityList: the adapter replaces cityIndexMap, and if
        // the city list is null, the empty map made in initFields keeps the letter lookup
        // returning null instead of failing.
        try {
            //每次城市列表页面展示时候，如果数据还没被加载进去就重新加载
            if (MyApplication.cities.size() < 10) {
                MyApplication.loadCityList();
            }
            findViews();
            initFields();
            setupHotCityList();
            bindListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            clearHandlerCallbacks();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Make sure it's our location permission request
        if (requestCode != REQUEST_LOCATION_PERMISSION) {
            return;
        }
        // grantResults can be empty when the request is interrupted, so the length is checked
        // before reading index 0.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ToastUtil.logDebug("授权结果 --------------------------- " + " 您允许了定位权限");
            divider.setVisibility(View.VISIBLE);
            // Only the line's text changes to the locating hint here. onStart hid the location
            // line, and this method does not make it visible.
            showLocating();
        } else {
            ToastUtil.logDebug("授权结果 --------------------------- " + " 您拒绝了定位权限");
            divider.setVisibility(View.GONE);
        }
        //判断：该权限以前是否被申请（拒绝）过
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            ToastUtil.logDebug("onRequestPermissionsResult  shouldShowRequestPermissionRationale   ----------------   true");
            SpannableString spannable1 = new SpannableString("本应用需要位置信息权限来获取您当前所在城市");
            // Spans are applied broad to narrow. The whole title gets one colour, then characters
            // 0 to 2 another, then characters 5 to 8 (end 9, exclusive) a third. The later spans
            // take precedence over the first on their ranges.
            spannable1.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, "本应用需要位置信息权限来获取您当前所在城市".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannable1.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, "本应用".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannable1.setSpan(new ForegroundColorSpan(Color.parseColor("#3272F1")), "本应用需要".length(), "本应用需要位置信息".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            DialogView dialogView = new DialogView(this);
            dialogView.setTitle(spannable1);
            dialogView.setRightButton("权限设置", new DialogView.ClickListener() {
                @Override
                public void onClick2() {
                    Intent intent = new Intent();
                    // Opens the system details page for this app's own package, where the user can
                    // grant the permission by hand.
                    intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);

                }
            });
            dialogView.setLeftButton("取消", new DialogView.ClickListener() {
                @Override
                public void onClick2() {
                }
            });

        } else {
            ToastUtil.logDebug("onRequestPermissionsResult  shouldShowRequestPermissionRationale   ----------------   false");

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, so the label is rebuilt and the location
        // line hidden each time, not only on first launch.
        currentSelectCity = getIntent().getStringExtra("current_select_city");
        if (currentSelectCity == null) {
            selectCityText.setText("当前选择：" + MyApplication.currentCity);
        } else {
            selectCityText.setText("当前选择：" + currentSelectCity);
        }

        //初始化禁止定位的情况，先隐藏定位城市
        divider.setVisibility(View.GONE);
        locationCityText.setVisibility(View.GONE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Writes MyApplication.isDebugMode under "is_location_success" and
        // MyApplication.defaultCity under "location_city" on every stop.
        AppConfig.putBoolean("is_location_success", MyApplication.isDebugMode);
        AppConfig.putString("location_city", MyApplication.defaultCity);
    }

    private void bindListeners() {
        ////点击取消
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ////点击搜索框
        searchEnterLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Intent i = new Intent(CityPickerActivity.this, CitySearchActivity.class);
                startActivityForResult(i, 2);
                return false;
            }
        });

        ////点击定位城市
        locationCityText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when the text carries the five-character location prefix. substring(5)
                // drops exactly that prefix, so the prefix followed by a name yields just the
                // name. While the locating hint is shown, taps do nothing.
                if (locationCityText.getText().toString().contains("定位城市：")) {
                    String str = locationCityText.getText().toString().substring(5, locationCityText.getText().toString().length());
                    Intent i = new Intent();
                    i.putExtra("city", str);
                    setResult(Activity.RESULT_OK, i);
                    finish();
                }

            }
        });

        alphabetListView.setOnTouchingLetterChangedListener(new AlphabetListView.OnLetterChangedListener() {

            @Override
            public void onLetterChanged(String s) {
                // Letters with no city group have no map entry and are ignored.
                if (cityIndexMap.get(s) != null) {
                    int position = cityIndexMap.get(s);
                    // The stored position already includes the header offset, so it can go
                    // straight to setSelection.
                    listView.setSelection(position);
                    overlayText.setText(s);
                    overlayText.setVisibility(View.VISIBLE);
                    overlayLayout.setVisibility(View.VISIBLE);
                    // Removing the pending hide before posting again restarts the one-second
                    // timer. Quick letter changes keep the overlay up until one second after the
                    // last one.
                    handler.removeCallbacks(hideOverlayTask);
                    handler.postDelayed(hideOverlayTask, 1000);
                }
            }
        });
    }

    private void findViews() {
        cancelButton = ((TextView) findViewById(R.id.cancel));
        searchEnterLayout = ((LinearLayout) findViewById(R.id.search_enter_layout));
        selectCityText = ((TextView) findViewById(R.id.select_city_tv));
        divider = findViewById(R.id.divider);
        locationCityText = ((TextView) findViewById(R.id.location_city));
        listView = ((ListView) findViewById(R.id.listView));
        alphabetListView = (AlphabetListView) findViewById(R.id.alphabetListView);
        overlayLayout = (LinearLayout) findViewById(R.id.overlay_layout);
        overlayText = ((TextView) findViewById(R.id.overlay_text));

    }

    private void initFields() {
        initEmptyState();
        cityIndexMap = new HashMap<>();
        handler = new Handler();
        hideOverlayTask = new HideOverlayTask();
    }

    private void initEmptyState() {

    }


    private void setupHotCityList() {
        // Inflated without a parent because the ListView attaches it as a header.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_hotcity, null);
        NSListView hotCityGridView = (NSListView) view.findViewById(R.id.hotcityListView);
        // The header is added before setAdapter, which older ListView versions require. It takes
        // list position 0, which is why the index map counts cities from 1.
        listView.addHeaderView(view);

        CityAdapter ca = new CityAdapter(this, MyApplication.cities);
        listView.setAdapter(ca);
        // This local list hides the field of the same name. The field is reached through
        // this.hotCities below.
        List<String> hotCities = new ArrayList<String>();

        if (MyApplication.hotCityNames != null) {
            // The nationwide entry is always placed first, ahead of the names the application
            // supplies.
            hotCities.add("全国");
            int length = MyApplication.hotCityNames.size();
            for (int i = 0; i < length; i++) {
                hotCities.add(MyApplication.hotCityNames.get(i));

            }
        } else {
            // Arrays.asList gives a fixed-size view of the field array, so this branch's list
            // cannot grow.
            hotCities = Arrays.asList(this.hotCities);
        }

        hotCityGridView.setAdapter(new HotCityAdapter(this, hotCities));
        hotCityGridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The hot-city list has its own adapter with no header, so position indexes the
                // hot-city names directly. The item's text becomes the result.
                String cityName = parent.getAdapter().getItem(position).toString();
                Intent resultIntent = new Intent();
                resultIntent.putExtra("city", cityName);
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            }
        });
    }

    /*
    * 显示定位中提示
    * */
    public void showLocating() {
        locationCityText.setText(LOCATING_HINT);
    }

    /**
     * Shows the hot-city names as rows, with a divider under each row except the last.
     */
    class HotCityAdapter extends BaseAdapter {
        private List<String> cityList = new ArrayList<String>();
        private Context mContext;

        public HotCityAdapter(Context mContext, List<String> cityList) {
            this.cityList = cityList;
            this.mContext = mContext;
        }

        @Override
        public final int getCount() {
            return cityList != null ? cityList.size() : 0;
        }

        @Override
        public final Object getItem(int position) {
            return cityList.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            // Views are inflated only when no recycled row is given. A recycled row brings its
            // ViewHolder in the tag, which avoids repeated findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                LayoutInflater factory = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View gridview_layout = factory.inflate(R.layout.item_hotcity_listview,
                        null);
                convertView = gridview_layout;
                convertView.setTag(viewHolder);
                // Rescales the freshly inflated row to the screen through the autolayout library.
                AutoUtils.autoSize(convertView);
                viewHolder.cityText = (TextView) convertView.findViewById(R.id.city_hot_text);
                viewHolder.dividerView = convertView.findViewById(R.id.divider);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.cityText.setText(String.valueOf(cityList.get(position)));

            // The last row's divider is made INVISIBLE rather than GONE, so the row keeps its
            // height.
            if (position == getCount() - 1) {
                viewHolder.dividerView.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.dividerView.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        private class ViewHolder {
            TextView cityText;
            View dividerView;
        }
    }

    /**
     * Shows MyApplication.cities as rows with a letter header at the start of each initial group.
     * Its constructor also builds the side bar's index.
     */
    private class CityAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<CityModel> cityList;

        /**
         * The index assumes the list is sorted by initial. For initials A, A, B it stores # to 0,
         * A to 1 and B to 3, and indexLetters becomes #, A, null, B.
         */
        public CityAdapter(Context context, List<CityModel> list) {
            if (list != null) {
                this.inflater = LayoutInflater.from(context);
                this.cityList = list;
                CityPickerActivity.this.cityIndexMap = new HashMap<>();
                CityPickerActivity.this.cityIndexMap.put("#", Integer.valueOf(0));
                int length = list.size();
                indexLetters = new String[length + 1];
                indexLetters[0] = "#";
                int i = 0;
                while (i < length) {
                    String str = list.get(i).getInitial();
                    // The first city is compared with a single space, so it always starts a group.
                    String lastName = i - 1 >= 0 ? list.get(i - 1).getInitial() : " ";
                    if (!lastName.equals(str)) {
                        str = list.get(i).getInitial();
                        // The value is i + 1 to skip the header row at position 0.
                        CityPickerActivity.this.cityIndexMap.put(str, Integer.valueOf(i + 1));
                        indexLetters[i + 1] = str;
                    }
                    i++;
                }
            }
        }

        @Override
        public int getCount() {
            return cityList != null ? cityList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return cityList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_city_listview, null);
                holder = new ViewHolder();
                holder.cityLetterText = (TextView) convertView.findViewById(R.id.alpha);
                holder.nameText = (TextView) convertView.findViewById(R.id.text);
                holder.dividerView = convertView.findViewById(R.id.divider);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The letter header and divider are set on every bind, because a recycled row may
            // still carry the state of another position.
            String cityName = cityList.get(position).getName();
            holder.nameText.setText(cityName);
            String currentStr = cityList.get(position).getInitial();
            String previewStr = (position - 1) >= 0 ? cityList.get(position - 1).getInitial() : " ";
            // A header is shown only when this city's initial differs from the previous one, which
            // marks the first row of each group.
            if (!previewStr.equals(currentStr)) {
                holder.cityLetterText.setVisibility(View.VISIBLE);
                holder.cityLetterText.setText(String.valueOf(currentStr));
            } else {
                holder.cityLetterText.setVisibility(View.GONE);
            }


            if (position == getCount() - 1) {
                holder.dividerView.setVisibility(View.INVISIBLE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }

            // This check sets the final divider state. The divider shows only when the next city
            // shares this initial. The last row compares with a space, so its divider stays
            // invisible.
            String nextStr = (position + 1) <= getCount() - 1 ? cityList.get(position + 1).getInitial() : " ";
            if (!nextStr.equals(currentStr)) {
                holder.dividerView.setVisibility(View.INVISIBLE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }

            // The listener is replaced on each bind so that a recycled row reports its current
            // position. It is on the name text, not the whole row.
            holder.nameText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    CityModel city = cityList.get(position);
                    if (city != null) {
                        String cityName = city.getName();
                        Intent i = new Intent();
                        i.putExtra("city", cityName);
                        setResult(Activity.RESULT_OK, i);
                        finish();
                    }
                }
            });

            return convertView;
        }

        private class ViewHolder {
            TextView cityLetterText;
            TextView nameText;
            View dividerView;
        }
    }

    /**
     * 若字符串末尾是特定的值，则去掉该末尾值
     *
     * @param target 需要进行去掉特定末尾值的字符串
     * @param suffix 特定的末尾值
     * @return 若字符串target末尾是suffix值时，去掉target末尾的suffix值后字符串；其他不变
     */
    private String stripSuffix(String target, String suffix) {
        String result = "";
        try {
            if (target.length() > suffix.length()) {
                if (suffix.equals(target.substring(target.length() - suffix.length(), target.length()))) {
                    result = target.substring(0, target.length() - suffix.length());
                } else {
                    result = target;
                }
            } else {
                result = target;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = target;

        }

        return result;
    }

}
