/*
 * Checks LoginActivity, the screen the launcher opens. A stored login goes straight on to
 * MainActivity, a typed username and password pair is checked against tblusername, and the header
 * opens SetupActivity only with the setup code. setUp seeds one user after Backend.setUp has
 * emptied the tables. Results are read from LogisLogin, the next started intent and isFinishing.
 */
package com.jalrenex.logistic;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ActivityInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences login = context.getSharedPreferences("LogisLogin", Context.MODE_PRIVATE);

    @Before
    public void setUp() throws Exception {
        Backend.setUp();
        // A single account; its usrfullname is what a successful login stores as fullname.
        Backend.execute("insert into tblusername(username, passwords, usrfullname) values ('driver', 'secret', 'Somsak Driver');");
    }

    @Test
    public void launcherShowsTheLoginScreen() {
        // The launcher intent comes from the package manager, so the manifest's launcher entry is
        // checked, not just the class.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertFalse(activity.isFinishing());
        // cmd_save is bound to the view whose id is cmd_isave.
        assertEquals(R.id.cmd_isave, activity.cmd_save.getId());
        // With no stored login, the screen stays open and starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void startGoesStraightOnWhenLoggedIn() {
        login.edit().putString("loginstatus", "Y").commit();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void everyActivityOfTheManifestOpens() throws Exception {
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
        // The manifest declares twelve activities; adding or removing one means changing this
        // count.
        assertEquals(12, info.activities.length);
        for (ActivityInfo activity : info.activities) {
            // Each class is loaded by its manifest name and built through create, start and
            // resume, so an activity that crashes on opening, or a class renamed without its
            // manifest entry, fails here.
            Robolectric.buildActivity(Class.forName(activity.name).asSubclass(android.app.Activity.class)).setup();
        }
    }

    @Test
    public void rightPairLogsIn() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.UserName.setText("driver");
        activity.PassWord.setText("secret");
        activity.cmd_save.performClick();

        assertEquals("Somsak Driver", login.getString("fullname", ""));
        assertEquals("driver", login.getString("username", ""));
        // The password itself is never kept in the preferences.
        assertFalse(login.contains("passwords"));
        assertEquals("Y", login.getString("loginstatus", ""));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongPairStoresNothing() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.UserName.setText("driver");
        // This password contains single quotes and an always-true comparison, and it must still be
        // rejected like any other wrong pair.
        activity.PassWord.setText("guess' or ''='");
        activity.cmd_save.performClick();

        assertEquals("  รหัสผู้ใช้งาน หรือ รหัสผ่านไม่ถูกต้อง  ", ShadowToast.getTextOfLatestToast());
        // Nothing is written on failure, not even a loginstatus of N.
        assertFalse(login.contains("loginstatus"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void clearBackAndExit() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.UserName.setText("driver");
        activity.PassWord.setText("secret");
        activity.cmd_clear.performClick();
        assertEquals("", activity.UserName.getText().toString());
        assertEquals("", activity.PassWord.getText().toString());

        // Back only shows a toast and does not close the screen; cmd_exit is what finishes it.
        activity.onBackPressed();
        assertEquals(" คุณไม่สามารถออกจากระบบ จากปุ่มนี้ ", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.cmd_exit.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void headerOpensSetupOnlyWithTheSetupCode() {
        // dbsauser in LogisConfig holds the setup code; a header click compares the password field
        // with it.
        context.getSharedPreferences("LogisConfig", Context.MODE_PRIVATE).edit().putString("dbsauser", "2468").commit();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.PassWord.setText("1357");
        // With a wrong code, nothing is started.
        activity.layout_Top.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.PassWord.setText("2468");
        activity.layout_Top.performClick();
        assertEquals(SetupActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
