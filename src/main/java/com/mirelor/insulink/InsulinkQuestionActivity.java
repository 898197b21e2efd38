/*
 * Shows two lists of titles loaded from string arrays, an introduction list and an FAQ list. Each
 * is filled through its own FaqAdapter, built with a 1 or a 2 as its third argument, and the
 * divider lines of both lists are hidden.
 */
package com.mirelor.insulink;

import android.content.Context;
import android.os.Bundle;

import com.mirelor.R;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.insulink.adapter.FaqAdapter;
import com.mirelor.user.main.view.AccountListView;

public class InsulinkQuestionActivity extends BaseActivity {

	private AccountListView introductionList;
	private AccountListView faqList;
	private FaqAdapter introAdapter;
	private FaqAdapter faqAdapter;
	private String [] introTitles;
	private String [] faqTitles;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insulink_question);
		introductionList = (AccountListView) findViewById(R.id.introduction_question);
		faqList = (AccountListView) findViewById(R.id.faq_question);
		this.setTitle(getString(R.string.insulink_question));
		context = this;

		introTitles = context.getResources().getStringArray(R.array.instruction_arr_title);
		faqTitles = context.getResources().getStringArray(R.array.faq_arr_title);
		
		introductionList.setLineVisible(false);
		faqList.setLineVisible(false);
		// Both lists use the same adapter class; only the title array and the trailing 1 or 2
		// differ.
		introAdapter = new FaqAdapter(this, introTitles, 1);
		faqAdapter = new FaqAdapter(this, faqTitles, 2);
		introductionList.setAdapter(introAdapter);
		faqList.setAdapter(faqAdapter);
		
		// Both adapters are refreshed right after being attached, so the lists draw their titles
		// on first layout.
		introAdapter.notifyDataSetChanged();
		faqAdapter.notifyDataSetChanged();
	}

}
