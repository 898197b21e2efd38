/*
 * Shows the experience rules as a fixed list of eight levels, each row giving the level name, its
 * experience range as "min~max" and the level's icon. onCreate builds the eight ExperienceRule
 * entries from string resources, hands them to the inner RuleAdapter and attaches it to the list
 * view. The adapter only reads that list, by position.
 */
package com.mirelor.user.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.mirelor.R;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.TextWithIcon;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.user.db.bean.ExperienceRule;

import java.util.ArrayList;

/**
 * 经验值规则说明
 */
public class UserExperienceRule extends BaseActivity {

	private RuleAdapter adapter = null;
	private ArrayList<ExperienceRule> rules = new ArrayList<ExperienceRule>();
	private Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.user_activity_user_experience_rule_layout,null);
		setContentView(view);
		NetworkUtils.setViewMargin(this,view);
		setTitle(getResources().getString(R.string.experience_rule));
		
		context = this;
		ListView lv = (ListView)findViewById(R.id.user_experience_rule_list);
		
		adapter = new RuleAdapter(context);
		
		ArrayList<ExperienceRule> data = new ArrayList<ExperienceRule>();
		// Ranges are contiguous: each minimum is one above the previous maximum, from 0 up to
		// 80000, so every total in that span falls into exactly one level.
		data.add(new ExperienceRule(getResources().getString(R.string.level_type_1), 0, 1000));
		data.add(new ExperienceRule(getResources().getString(R.string.level_type_2), 1001, 4000));
		data.add(new ExperienceRule(getResources().getString(R.string.level_type_3), 4001, 9000));
		data.add(new ExperienceRule(getResources().getString(R.string.level_type_4), 9001, 16000));
		data.add(new ExperienceRule(getResources().getString(R.string.level_type_5), 16001, 25000));
		data.add(new ExperienceRule(getResources().getString(R.string.level_type_6), 25001, 38000));
		data.add(new ExperienceRule(getResources().getString(R.string.level_type_7), 38001, 55000));
		data.add(new ExperienceRule(getResources().getString(R.string.level_type_8), 55001, 80000));
		// The order of this list matters: RuleAdapter picks the icon by row position, so the first
		// entry gets the first-level icon.
		adapter.setDataList(data);
		
		lv.setAdapter(adapter);
	}

	@Override
	protected void onStop(){
		super.onStop();
	}
	/**
	 * Adapter over the rule list; it is empty until setDataList is called, and getCount then
	 * reports that list's size.
	 */
	private class RuleAdapter extends BaseAdapter{

		private Context context;
		private ArrayList<ExperienceRule> rules = new ArrayList<ExperienceRule>();
		
		public RuleAdapter(Context context) {
			super();
			this.context = context;
		}
		
		@Override
		public int getCount() {
			return rules.size();
		}

		@Override
		public Object getItem(int position) {
			return rules.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a new row is inflated only when there is none to reuse, and the
			// title, range and icon are set again below for each position.
			if(convertView == null)
				convertView = LayoutInflater.from(context)
				.inflate(R.layout.user_experience_rule_item_layout, null);
			
			TextWithIcon itemSugarControl = (TextWithIcon)convertView.findViewById(R.id.experience_rule_item_id);	
			ImageView img = (ImageView)convertView.findViewById(R.id.iv_sugar_control);
			ExperienceRule rule = rules.get(position);
			itemSugarControl.setTitleStr(rule.getRuleName());
			itemSugarControl.setSubViewStr(rule.getMinvalue()+"~"+rule.getMaxValue());
			// Positions 0 to 7 map to cases 1 to 8, the same icons UserExperience shows for
			// LevelType ONE to EIGHT; a position past 7 sets no icon, so a recycled row would keep
			// its old one.
			switch(position+1){
			case 1:
				img.setBackgroundResource(R.drawable.sugar_control_pupil);
				break;
			case 2:
				img.setBackgroundResource(R.drawable.sugar_control_junior);
				break;
			case 3:
				img.setBackgroundResource(R.drawable.sugar_control_high);
				break;
			case 4:
				img.setBackgroundResource(R.drawable.sugar_control_university);
				break;
			case 5:
				img.setBackgroundResource(R.drawable.sugar_control_postgraduate);
				break;
			case 6:
				img.setBackgroundResource(R.drawable.sugar_control_learned);
				break;
			case 7:
				img.setBackgroundResource(R.drawable.sugar_control_prof);
				break;
			case 8:
				img.setBackgroundResource(R.drawable.sugar_control_pedagog);
				break;
			}
			
			return convertView;
		}

		/**
		 * Keeps the caller's list itself rather than a copy; changes to it after the adapter is
		 * attached need notifyDataSetChanged to show.
		 */
		public void setDataList(ArrayList<ExperienceRule> rules){
			this.rules = rules;
		}
		
	}
	
}
