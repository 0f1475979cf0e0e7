/*
 * Checks the About screen under Robolectric. It confirms the kit exists after Application start,
 * the title is set, and the menu has three rows with version text in main_color on the second. It
 * also checks that tapping the first row launches AboutCompanyActivity with its own title.
 */
package com.lb.temcontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lb.temcontroller.app.TemControllApplication;
import com.lb.temcontroller.ui.activity.AboutActivity;
import com.lb.temcontroller.ui.activity.AboutCompanyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AboutTest extends AppTest {
    @Test
    public void aboutShowsVersionAndOpensCompanyPage() {
        assertNotNull(TemControllApplication.getKit());
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        assertEquals("关于我们", ((TextView) about.findViewById(R.id.title_text_id)).getText().toString());
        ListView menu = about.findViewById(R.id.menu_listview_id);
        assertEquals(3, menu.getAdapter().getCount());
        // getView builds a new row; child 0 is the title and child 1 the right text.
        LinearLayout version = (LinearLayout) menu.getAdapter().getView(1, null, menu);
        assertEquals("版本", ((TextView) version.getChildAt(0)).getText().toString());
        TextView versionText = (TextView) version.getChildAt(1);
        assertEquals("V1.0", versionText.getText().toString());
        assertEquals(about.getColor(R.color.main_color), versionText.getCurrentTextColor());

        // A null view still fires the menu's item listener for position 0.
        menu.performItemClick(null, 0, 0);
        Intent started = shadowOf(about).getNextStartedActivity();
        assertEquals(AboutCompanyActivity.class.getName(), started.getComponent().getClassName());
        // Building from the captured Intent starts the company page the way the app would.
        AboutCompanyActivity company = Robolectric.buildActivity(AboutCompanyActivity.class, started).setup().get();
        assertEquals("公司介绍", ((TextView) company.findViewById(R.id.title_text_id)).getText().toString());
    }
}
