/*
 * Shows a panel of seven calculator tools; each click logs an analytics event and opens screen
 * 23008, passing the tool's title string resource in the bundle under "title", so one screen
 * serves every tool.
 */
package com.mirelor.study.act;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.mirelor.R;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.ImageWithText;
import com.mirelor.study.StudyActivityModule;
import com.umeng.analytics.MobclickAgent;

/**
 * 工具库
 */
public class StudyToolsLibActivity extends BaseActivity {

	private ImageWithText bmiView;
	private ImageWithText fatRatioView;
	private ImageWithText metabolicRateView;
	private ImageWithText caloricIntakeView;
	private ImageWithText isletPumpView;
	private ImageWithText wineHeatView;
	private ImageWithText jToKView;

	/**
	 * Finds the seven tool views in the inflated layout by id.
	 */
	private void initViews(View view) {
		bmiView = (ImageWithText) view.findViewById(R.id.iwt_bmi);
		fatRatioView = (ImageWithText) view.findViewById(R.id.iwt_fat_ratio);
		metabolicRateView = (ImageWithText) view.findViewById(R.id.iwt_metabolic_rate);
		caloricIntakeView = (ImageWithText) view.findViewById(R.id.iwt_caloric_intake);
		isletPumpView = (ImageWithText) view.findViewById(R.id.iwt_islet_pump);
		wineHeatView = (ImageWithText) view.findViewById(R.id.iwt_wine_heat);
		jToKView = (ImageWithText) view.findViewById(R.id.iwt_j_to_k);
	}

	/** @param v	点击的View */
	public void onClick(View v) {
		// The bundle carries only a string resource id, which tells the shared screen which tool
		// was picked.
		Bundle b = new Bundle();
		switch (v.getId()) {
			case R.id.iwt_bmi:
				// MobclickAgent.onEvent records a named analytics event against the application
				// context.
				MobclickAgent.onEvent(getApplicationContext(), "c255");
				b.putInt("title", R.string.title_bmi);
				break;

			case R.id.iwt_fat_ratio:
				MobclickAgent.onEvent(getApplicationContext(), "c257");
				b.putInt("title", R.string.title_fat_ratio);
				break;

			case R.id.iwt_metabolic_rate:
				MobclickAgent.onEvent(getApplicationContext(), "c259");
				b.putInt("title", R.string.title_metabolic_rate);
				break;

			case R.id.iwt_caloric_intake:
				MobclickAgent.onEvent(getApplicationContext(), "c261");
				b.putInt("title", R.string.title_caloric_intake);
				break;

			case R.id.iwt_islet_pump:
				MobclickAgent.onEvent(getApplicationContext(), "c263");
				b.putInt("title", R.string.title_insulin);
				break;

			case R.id.iwt_wine_heat:
				MobclickAgent.onEvent(getApplicationContext(), "c265");
				b.putInt("title", R.string.title_wine_heat);
				break;
			case R.id.iwt_j_to_k:
				MobclickAgent.onEvent(getApplicationContext(), "c267");
				b.putInt("title", R.string.transfer_j_to_k);
				break;
			// An unmatched view leaves the bundle empty, and the screen is still opened below.
			default:
				break;
		}
		// Every click, matched or not, opens the same screen with the bundle.
		StudyActivityModule.getInstance(getApplicationContext()).showActivity(23008, b);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View view = LayoutInflater.from(this).inflate(R.layout.activity_tools_lib, null);

		setContentView(view);

		// The title comes from a string resource so it follows the app's language.
		setTitle(getResources().getString(R.string.tools_library));

		initViews(view);
	}
}
