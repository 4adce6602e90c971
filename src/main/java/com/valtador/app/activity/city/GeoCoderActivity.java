/*
 * Shows a place whose city, address and name arrive as intent extras, and lets the user open that
 * address in an external map app or toggle a location mode. onCreate binds the views, reads the
 * extras and then attaches the click listeners, in that order. Tapping the location area flips
 * locationPaused and swaps its icon; when it turns location on, it first checks the
 * coarse-location permission and either requests it or calls startLocation. The permission result
 * either calls startLocation or builds a prompt offering the app settings screen, and onStart
 * calls startLocation again when the permission is held and location is not paused.
 */
package com.valtador.app.activity.city;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtador.app.R;
import com.valtador.app.base.GdhBaseActivity;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.view.DialogView;

public class GeoCoderActivity extends GdhBaseActivity {


	private ImageButton backButton;
	private TextView openMapButton;
	/** 地址 */
	private String address = "欢乐谷";
	private String city = "深圳";
	private String placeName = "云帆达";

	private LinearLayout geoLayout;
	private ImageView geoImage;
	/**
	 * Toggle state for geoLayout, starting as true. onStart only calls startLocation while it is
	 * false, so a user who turns location on, grants the permission in the settings screen and
	 * comes back gets location restarted.
	 */
	private boolean locationPaused = true;
	private boolean isFirstLocation = true;
	/**
	 * Passed to requestPermissions and matched again in onRequestPermissionsResult; the two must
	 * stay the same value or the grant result falls through the switch unhandled.
	 */
	private static final int REQUEST_LOCATION_PERMISSION = 1;

	/**
	 * 监听事件
	 */
	private void setClickListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		openMapButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setData(Uri.parse("baidumap://map/geocoder?" + "src=openApiDemo"
						+ "&" + "address=" + address));
				startActivity(intent);
			}
		});
        geoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First tap (locationPaused true): sets the x_geo_address icon and starts
                // location, asking for the permission first if it is missing. Next tap: restores
                // the x_geo_location icon and marks location paused.
                if (locationPaused) {
                    locationPaused = false;
                    geoImage.setBackgroundResource(R.drawable.x_geo_address);
                    //判断是否拥有权限对应权限
                    if (ContextCompat.checkSelfPermission(GeoCoderActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        ToastUtil.logDebug("---------------------------  定位权限被禁止");
                        ActivityCompat.requestPermissions(GeoCoderActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION_PERMISSION);
                    } else {
                        ToastUtil.logDebug("---------------------------  定位权限被允许");
                        startLocation();
                    }
                } else {
                    locationPaused = true;
                    geoImage.setBackgroundResource(R.drawable.x_geo_location);
                }
            }
        });
	}

	/**
	 * 获取传值
	 */
	private void readIntentExtras() {
		Intent intent = getIntent();
		// Each field is overwritten from the extras, so the defaults above last only until
		// onCreate; getStringExtra returns null for a missing key, so a field can become null
		// here.
		city = intent.getStringExtra("city");
		address = intent.getStringExtra("address");
		placeName = intent.getStringExtra("name");
	}

	/**
	 * 绑定控件
	 */
	private void bindViews() {
        backButton = (ImageButton) findViewById(R.id.back);
        openMapButton = (TextView) findViewById(R.id.open);
        geoLayout = (LinearLayout) findViewById(R.id.geo_layout);
        geoImage = (ImageView) findViewById(R.id.geo_img);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_geocoder);
		// bindViews must come before setClickListeners, which calls methods on the bound views.
		bindViews();
		readIntentExtras();
		setClickListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseLocation();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 处理定位权限申请结果
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case REQUEST_LOCATION_PERMISSION:
				// grantResults is empty when the request is interrupted, so the length check
				// guards index 0; only index 0 is read because a single permission was requested.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					ToastUtil.logDebug("授权结果 ---------------------------  您允许了定位权限");
					startLocation();
				} else {
					ToastUtil.logDebug("授权结果 ---------------------------  您拒绝了定位权限");
					ToastUtil.logDebug("onRequestPermissionsResult  shouldShowRequestPermissionRationale   ----------------   true");

					// The prompt text is 21 characters long: a #666666 span covers all of it, then
					// the first three characters get #333333 and characters 5 to 8 get #13B6F7,
					// layered over the base colour.
					SpannableString spanStr = new SpannableString("云帆达需要位置信息权限来获取您当前所在位置");
					spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, 21, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#13B6F7")), 5, 9, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					final DialogView dialogView = new DialogView(GeoCoderActivity.this);
					dialogView.setTitle(spanStr);
					dialogView.setRightButton("权限设置", new DialogView.ClickListener() {
						@Override
						public void onClick2() {
							// Opens the system app-details page for this package, where the
							// permission can be granted by hand; onStart then starts location on
							// return if it is no longer paused.
							Intent intent = new Intent();
							intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
							intent.setData(Uri.fromParts("package", getPackageName(), null));
							startActivity(intent);
						}
					});
					dialogView.setLeftButton("取消", new DialogView.ClickListener() {
						@Override
						public void onClick2() {
						}
					});
				}
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		//判断是否拥有对应权限
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			ToastUtil.logDebug("---------------------------  定位权限被禁止");
		} else {
			ToastUtil.logDebug("---------------------------  定位权限被允许");
			if (!locationPaused) {
				startLocation();
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void startLocation() {

	}

	private void releaseLocation() {

	}
}
