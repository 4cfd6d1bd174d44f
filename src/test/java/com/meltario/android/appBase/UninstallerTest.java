/*
 * Drives the two uninstaller screens under Robolectric against shadow package and activity
 * managers: install and run seed them, open builds a screen and finds its list, and the row
 * helpers read package names back from the list adapter. Each test seeds apps, opens a screen and
 * checks which apps are listed, how the tabs and header look, which DELETE intents the uninstall
 * button starts, and how leaving a screen opens ActivityMain and finishes it. The fields a and
 * list hold the screen last opened, so every helper must run after open.
 */
package com.meltario.android.appBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.evlevo.android.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The two uninstaller screens. */
@RunWith(RobolectricTestRunner.class)
public class UninstallerTest {
	/**
	 * Set by each open; every id lookup resolves names through this activity, so it must already
	 * be set.
	 */
	Activity a;
	ListView list;

	/**
	 * A system app gets FLAG_SYSTEM, and a launchable one also answers MAIN/LAUNCHER intent
	 * queries; the label is "label " plus the package name, which rows strips off again.
	 */
	static void install(String packageName, boolean system, boolean launchable) {
		Context context = RuntimeEnvironment.getApplication();
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = new SpannableString("label " + packageName); // styled text
		info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
		shadowOf(context.getPackageManager()).installPackage(info);
		if (launchable) {
			ResolveInfo launcher = new ResolveInfo();
			launcher.activityInfo = new ActivityInfo();
			launcher.activityInfo.packageName = packageName;
			launcher.activityInfo.processName = packageName;
			launcher.activityInfo.name = packageName + ".Main";
			launcher.activityInfo.applicationInfo = info.applicationInfo;
			shadowOf(context.getPackageManager()).addResolveInfoForIntent(
					new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
		}
	}

	/**
	 * Replaces the whole process list; each process is given pid 1 and one package named like the
	 * process.
	 */
	static void run(String... processNames) {
		List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<ActivityManager.RunningAppProcessInfo>();
		for (String name : processNames) {
			processes.add(new ActivityManager.RunningAppProcessInfo(name, 1, new String[]{name}));
		}
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
	}

	<T extends Activity> ActivityController<T> open(Class<T> screen) {
		// setup runs create, start, postCreate, resume and visible, so the list is filled before
		// it is read.
		ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
		a = controller.get();
		list = (ListView) view(a.getWindow().getDecorView(), "listview");
		return controller;
	}

	View view(View parent, String id) {
		return parent.findViewById(Utils.R(a, "id", id));
	}

	int imageOf(View parent, String id) {
		return shadowOf(((ImageView) view(parent, id)).getDrawable()).getCreatedFromResId();
	}

	/** Package names as listed, in order (header and footer left out). */
	List<String> rows() {
		List<String> titles = new ArrayList<String>();
		// Starts at 1 and stops before the last item, skipping the header row at 0 and the footer
		// row.
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
			titles.add(((TextView) view(row(i), "title")).getText().toString().replace("label ", ""));
		}
		return titles;
	}

	View row(int position) {
		// No view is given for reuse, so the adapter builds the row anew on each call.
		return list.getAdapter().getView(position, null, list);
	}

	int rowOf(String packageName) {
		// The +1 skips the header; a package that is not listed gives -1 + 1 = 0, the header row.
		return rows().indexOf(packageName) + 1;
	}

	/** Uninstall with checks: one DELETE intent a checked app, in list order. */
	void assertUninstallsCheckedApps(String... checked) {
		// The first click, with nothing checked, must only toast and start no activity.
		View button = view(a.getWindow().getDecorView(), "uninstall_button");
		button.performClick();
		assertEquals(a.getString(Utils.R(a, "string", "toast_application_need_selected")), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());

		// Built from rows() and not from the arguments, so it keeps list order; the tests pass
		// names out of that order on purpose.
		List<String> expected = new ArrayList<String>(rows());
		expected.retainAll(Arrays.asList(checked));
		for (String packageName : rows()) {
			// The row is looked up again for each package rather than kept from the rows() call.
			View row = row(rowOf(packageName));
			view(row, "item_all").performClick();
			if (!expected.contains(packageName)) {
				// The item toggles its check, so a second click unchecks it; this tries both
				// directions.
				view(row, "item_all").performClick();
			}
			assertEquals(Utils.R(a, "drawable", expected.contains(packageName) ? "uninstall_item_checked" : "uninstall_item_check"),
					imageOf(row, "check"));
		}
		button.performClick();
		List<String> uninstalled = new ArrayList<String>();
		// Drains every started intent; with the existing reversal, uninstalled ends in the order
		// the intents were started.
		for (Intent intent; (intent = shadowOf(a).getNextStartedActivity()) != null; ) {
			assertEquals("android.intent.action.DELETE", intent.getAction());
			uninstalled.add(0, intent.getData().getSchemeSpecificPart()); // most recent first
		}
		// Passes only if exactly the checked apps were sent, one intent each, in list order.
		assertEquals(expected, uninstalled);
	}

	@Test
	public void allAppsListsLaunchableUserAppsAndUninstallsCheckedOnes() {
		install("com.example.alpha", false, true);
		install("com.example.beta", false, true);
		install("com.example.gamma", false, true);
		// Left out of the list as a system app, as is the service below for having no launcher
		// entry.
		install("com.example.system", true, true);
		install("com.example.service", false, false);
		open(ActivityUninstaller.class);
		List<String> rows = rows();
		assertTrue(rows.toString(), rows.containsAll(Arrays.asList("com.example.alpha", "com.example.beta", "com.example.gamma")));
		assertTrue(!rows.contains("com.example.system") && !rows.contains("com.example.service"));
		assertNotNull(((ImageView) view(row(rowOf("com.example.alpha")), "icon")).getDrawable());
		View header = row(0);
		assertEquals(View.GONE, view(header, "uninstall_item_not_found").getVisibility());
		// The header shows internal storage as used/total in short sizes such as 26.0MB.
		assertTrue(((TextView) view(header, "memory_left_text")).getText().toString().matches("本体メモリ容量：[0-9.]+[KMG]?B/[0-9.]+[KMG]?B"));
		assertUninstallsCheckedApps("com.example.gamma", "com.example.alpha");
	}

	@Test
	public void runningAppsTabListsRunningUserAppsButTheMakers() {
		install("com.example.alpha", false, true);
		install("com.example.beta", false, true);
		install("com.example.system", true, true);
		install("jp.androidstyle.other", false, true);
		install("com.example.service", false, false);
		// Only alpha and beta should survive: the list drops a system app, a jp.androidstyle
		// package, one with no launcher entry, one that is not installed, and this app itself.
		run("com.example.alpha", "com.example.beta", "com.example.system", "jp.androidstyle.other",
				"com.example.service", "com.example.unknown", RuntimeEnvironment.getApplication().getPackageName());
		open(ActivityUninstaller.class);
		// Robolectric only records the started intent, so the second screen is opened by hand
		// below.
		view(a.getWindow().getDecorView(), "uninstall_tab_batteryloser").performClick();
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(ActivityUninstaller2.class.getName(), intent.getComponent().getClassName());
		assertTrue(a.isFinishing());

		open(ActivityUninstaller2.class);
		assertEquals(Arrays.asList("com.example.alpha", "com.example.beta"), rows());
		View root = a.getWindow().getDecorView();
		// On the running-apps tab the image views swap drawables, so each view named for one state
		// shows the other state's image.
		assertEquals(Utils.R(a, "drawable", "uninstall_tab_all"), imageOf(root, "uninstall_tab_all_selected"));
		assertEquals(Utils.R(a, "drawable", "uninstall_tab_batteryloser_selected"), imageOf(root, "uninstall_tab_batteryloser"));
		assertEquals(Utils.R(a, "drawable", "uninstall_text_batteryloser"), imageOf(root, "uninstall_text_all"));
		assertTrue(((TextView) view(row(0), "memory_left_text")).getText().toString().startsWith("本体メモリ容量："));
		assertUninstallsCheckedApps("com.example.beta");

		// Tapping the all-apps tab goes back to the first screen and finishes this one.
		view(root, "uninstall_tab_all_selected").performClick();
		assertEquals(ActivityUninstaller.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void noAppShowsNotFoundAndHidesUninstallButton() {
		// No app is installed, so the list holds only the header, which shows the not-found view.
		open(ActivityUninstaller2.class);
		assertEquals(0, rows().size());
		assertEquals(View.VISIBLE, view(row(0), "uninstall_item_not_found").getVisibility());
		assertEquals(View.GONE, view(a.getWindow().getDecorView(), "uninstall_button").getVisibility());
	}

	@Test
	public void backToTopAndBackKeyOpenMainScreenAndLeavingFinishes() {
		for (Class<? extends Activity> screen : Arrays.asList(ActivityUninstaller.class, ActivityUninstaller2.class)) {
			open(screen);
			view(a.getWindow().getDecorView(), "uninstall_back_to_top_button").performClick();
			assertEquals(ActivityMain.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
			assertTrue(a.isFinishing());

			// The screen finished by the previous step, so a fresh one is opened for each way of
			// leaving.
			ActivityController<? extends Activity> controller = open(screen);
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertEquals(ActivityMain.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
			assertTrue(a.isFinishing());

			controller = open(screen);
			// Pausing is enough to finish the screen.
			controller.pause();
			assertTrue(a.isFinishing());
		}
	}
}
