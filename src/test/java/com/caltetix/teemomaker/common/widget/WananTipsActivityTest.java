/*
 * From the home screen, the copy-management shortcut must show WananTipsActivity before
 * WenanManageActivity. The recruit shortcut clicked afterwards must go straight to
 * RecruitChuangkeActivity, so the tips appear only once.
 */
package com.caltetix.teemomaker.common.widget;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.ui.MainActivity;
import com.caltetix.teemomaker.ui.mylibrary.LibraryTestCase;
import com.caltetix.teemomaker.ui.mylibrary.RecruitChuangkeActivity;
import com.caltetix.teemomaker.ui.mylibrary.WenanManageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class WananTipsActivityTest extends LibraryTestCase {

	@Test
	public void tipsShowOnceOverTheCopyScreens() {
		MainActivity home = Robolectric.setupActivity(MainActivity.class);
		home.findViewById(R.id.linear_wenan_manage).performClick();
		next(WananTipsActivity.class);
		next(WenanManageActivity.class);
		home.findViewById(R.id.linear_recruit).performClick();
		next(RecruitChuangkeActivity.class);
		// No further screen was started, in particular no second tips screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
