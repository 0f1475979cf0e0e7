/*
 * Shows an about screen as a three-row menu whose middle row displays the app version; tapping the
 * first row opens the company page.
 */
package com.lb.temcontroller.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lb.temcontroller.R;
import com.lb.temcontroller.ui.listview.VListMenu;
import com.lb.temcontroller.utils.SystemUtil;

public class AboutActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private VListMenu mVlistMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
	}

	@Override
	protected void findAllViews() {
		super.findAllViews();
		mVlistMenu = (VListMenu) findViewById(R.id.menu_listview_id);
		// These arrays are parallel by row index. For example, row 1 gets the version title, the
		// text "V" plus the version name, and the main colour, while null colour entries leave
		// rows 0 and 2 without a colour.
		Integer[] MENU1_TITLE_RES_ARRAY = { R.string.campdesc,
				R.string.version, R.string.info_back };
		Integer[] MENU1_RIGHTTEXT_COLOR_RES_ARRAY = { null, R.color.main_color,
				null };
		String[] MENU1_RIGHTTEXT_STR_ARRAY = {
				"",
				("V" + SystemUtil.getAppVersionName(this)), "" };

		mVlistMenu.init(null, MENU1_TITLE_RES_ARRAY, MENU1_RIGHTTEXT_STR_ARRAY,
				MENU1_RIGHTTEXT_COLOR_RES_ARRAY, new boolean[] { true, false,
						true });

		mVlistMenu.setOnItemClickListener(this);
	}

	@Override
	protected void initViews() {
		super.initViews();
		// The title is taken from the third entry of the main left menu string array, so that
		// array needs at least three entries.
		setTitle(getResources().getStringArray(R.array.main_left_menus)[2]);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only row 0 reacts to a tap; rows 1 and 2 fall through to the default and do nothing.
		switch (position) {
		case 0:
			Intent intent = new Intent(this, AboutCompanyActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
