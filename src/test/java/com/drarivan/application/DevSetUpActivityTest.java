/*
 * Robolectric tests that drive each part of the device settings screen against cameras served
 * through ShadowLgP2P. Each test adds one camera to lgP2PMange and launches the app through Host.
 * It opens DevSetUpActivity from the row's settings button once the camera is online, then works
 * the SetUpItem rows, dialogs, bottom lists and number picker through small helpers. After each
 * change it waits until the lgCamera entry for the DID holds the new value. Most tests leave and
 * reopen the screen to check that the values are read back from the camera. The helpers read views
 * through the `set` field, which must be reassigned each time a new screen opens; ShadowLgP2P is
 * reset after every test.
 */
package com.drarivan.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarivan.Host;
import com.drarivan.lgp2plib.LgP2P;
import com.drarivan.lgp2plib.R;
import com.drarivan.lgp2plib.ShadowLgP2P;
import com.drarivan.lgp2plib.lgCamera;
import com.drarivan.lgp2plib.lgP2PMange;
import com.drarivan.myView.SetUpItem;
import com.drarivan.myView.lgNumberPicker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

/**
 * J14: each section of the device settings screen, opened from the device list (and once from
 * live view), against the stand-in cameras; each change reaches the camera and is read back from
 * it when the screen opens again.
 */
@RunWith(RobolectricTestRunner.class)
public class DevSetUpActivityTest {
    /**
     * The two camera IDs used; the RTOS one gets the alarm-clock and time-zone pages instead of
     * the motion-alarm ones.
     */
    private static final String LINUX = "PPCS-123456-ABCDE";
    private static final String RTOS = "RTOS-112233-XYZAB";
    private final lgP2PMange mange = lgP2PMange.getInstance();
    private Host host;
    /**
     * The settings screen on top, reassigned whenever the screen opens again, since every helper
     * looks views up in it.
     */
    private DevSetUpActivity set;

    @After
    public void forgetCameras() {
        ShadowLgP2P.reset();
    }

    /**
     * Depth-first search that returns the first matching view that is shown, so hidden copies of
     * an id are skipped; null when none matches.
     */
    private static View find(View v, int id) {
        if (v.getId() == id && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), id);
                if (f != null) return f;
            }
        }
        return null;
    }

    // The camera listed before the start; the app starts as the launcher starts it
    private LgP2P start(String did, String pwd) {
        // Loads the saved list first so the new camera is added to it, and the first entry is
        // returned as the camera under test.
        mange.lgReadDevList(RuntimeEnvironment.getApplication());
        mange.AddP2PDev(RuntimeEnvironment.getApplication(), "Cam", did, pwd, "1", false);
        host = Host.launch();
        host.waitFor(HomeActivity.class, 10000);
        return mange.P2PDevList.get(0);
    }

    // A button of the list's row once the camera is online
    private void tapInList(LgP2P dev, int id) {
        HomeActivity home = host.waitFor(HomeActivity.class, 20000);
        // A connection state of 2 or more is treated as online; the extra 200 ms lets the row
        // redraw before it is clicked.
        host.waitUntil("camera online", 30000, () -> dev.CntState() >= 2);
        host.run(200);
        host.click(find(home.getWindow().getDecorView(), id));
    }

    // The row's settings button: Home logs in with the stored password, the screen reads the camera
    private void openSettings(LgP2P dev) {
        tapInList(dev, R.id.devAptSetBtn);
        set = host.waitFor(DevSetUpActivity.class, 20000);
        // One second lets the screen read the current settings from the camera before a test
        // checks them.
        host.run(1000);
    }

    private SetUpItem row(int id) {
        return set.findViewById(id);
    }

    private String text(int id) {
        return row(id).getRText();
    }

    private void tap(int id) {
        // Asserts the view is shown before clicking, so a tap on a hidden control fails with its
        // resource name.
        assertTrue(set.getResources().getResourceEntryName(id) + " shown", set.findViewById(id).isShown());
        host.click(id);
    }

    // Fills the inputs of the dialog on screen and confirms
    private void type(String... texts) {
        // The dialog has at most three inputs, filled in order with as many texts as are given.
        int[] ids = {R.id.lgDialogIputView0, R.id.lgDialogIputView1, R.id.lgDialogIputView2};
        for (int i = 0; i < texts.length; i++) {
            ViewGroup in = set.findViewById(ids[i]);
            ((EditText) in.getChildAt(0)).setText(texts[i]);
        }
        tap(R.id.lgDialogCommitBtn);
    }

    private static boolean on(SetUpItem item) {
        View sw = item.findViewById(R.id.SetUpOnOffImg);
        // A switch is on when its background was created from the set_open image.
        return shadowOf(sw.getBackground()).getCreatedFromResId() == R.mipmap.set_open;
    }

    // A choice in the list that slides up from the bottom
    private void pick(int pos) {
        assertTrue(set.findViewById(R.id.RecChoseModleView).isShown());
        host.run(100);
        ListView list = set.findViewById(R.id.RecChoseListView);
        // performItemClick goes through the list's item listener as a tap would; run(0) then runs
        // what that posted.
        list.performItemClick(list.getChildAt(pos), pos, pos);
        host.run(0);
    }

    // Turns one wheel of the time picker, as a swipe does
    private void turn(int id, int value) {
        NumberPicker p = set.findViewById(id);
        int old = p.getValue();
        p.setValue(value);
        // setValue does not call the change listener, so the test calls it directly, as a swipe
        // would.
        shadowOf(p).getOnValueChangeListener().onValueChange(p, old, value);
    }

    private void pickTime(int hour, int minute) {
        turn(R.id.lgNumberPickerHoure, hour);
        turn(R.id.lgNumberPickerMinute, minute);
        tap(R.id.lgNumberPickerCommitBtn);
    }

    private void waitSet(String what, BooleanSupplier cond) {
        host.waitUntil(what, 15000, cond);
        // The extra 300 ms lets the screen show the camera's answer after the condition holds.
        host.run(300);
    }

    private void toast(int id) {
        assertEquals(set.getString(id), ShadowToast.getTextOfLatestToast());
        // Resetting prevents the next check from seeing this toast again.
        ShadowToast.reset();
    }

    private void waitToast(int id) {
        String msg = set.getString(id);
        host.waitUntil(msg, 15000, () -> msg.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    @Test
    public void renamePasswordAndQrCode() {
        LgP2P dev = start(LINUX, "123456");
        openSettings(dev);

        tap(R.id.SetUpItemDevName);
        type("Garden");
        assertEquals("Garden", text(R.id.SetUpItemDevName));

        tap(R.id.SetUpItemDevPwd);
        // Wrong old password, then new passwords that differ, then ones shorter than four
        // characters; each is rejected before 4321 is accepted.
        type("654321", "4321", "4321");
        toast(R.string.ShowMsg_IptOldPwdErr);
        type("123456", "4321", "1234");
        toast(R.string.ShowMsg_IptMismatch);
        type("123456", "432", "432");
        toast(R.string.ShowMsg_Iptlt4Word);
        type("123456", "4321", "4321");
        waitToast(R.string.ShowMsg_SetPwdSuccess);
        // The new password is stored both on the camera and on the listed device, which the later
        // login relies on.
        assertEquals("4321", lgCamera.get(LINUX).Pwd);
        assertEquals("4321", dev.Pwd);

        tap(R.id.SetUpItemDevZxing);
        assertTrue(set.findViewById(R.id.Show2DBarView).isShown());
        assertNotNull(((ImageView) set.findViewById(R.id.Show2DBarImg)).getDrawable());
        assertTrue(new File(dev.getQRCodePath()).length() > 0);
        // The right button shares the QR image; the started intent is a chooser wrapping an
        // ACTION_SEND for a JPEG.
        set.findViewById(R.id.DevSetUpRImgBtn).performClick();
        Intent share = shadowOf(set).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
        host.back();
        // The first back closes the QR view, and the second leaves the screen.
        host.back();

        // Home logs in again with the new password; the name stays
        openSettings(dev);
        assertEquals("Garden", text(R.id.SetUpItemDevName));
    }

    @Test
    public void mirrorLightsTimeOsdAndClock() {
        LgP2P dev = start(LINUX, "123456");
        openSettings(dev);
        lgCamera cam = lgCamera.get(LINUX);

        tap(R.id.SetUpItemMirror);
        waitSet("mirror", () -> cam.Mirror == 1);
        assertEquals(set.getString(R.string.SetUpMirror_LR), text(R.id.SetUpItemMirror));
        assertTrue(on(row(R.id.SetUpItemPowLight)));
        tap(R.id.SetUpItemPowLight);
        // Turning the power light off leaves Led at 2, and turning infrared off then leaves it at
        // 0.
        waitSet("power light off", () -> cam.Led == 2);
        assertFalse(on(row(R.id.SetUpItemPowLight)));
        tap(R.id.SetUpItemInfrared);
        waitSet("infrared off", () -> cam.Led == 0);
        assertFalse(on(row(R.id.SetUpItemInfrared)));

        // Back closes the style list; the list opens again
        tap(R.id.SetUpItemTimeOsd);
        // Back closes the style list without choosing, and the list must open again.
        host.back();
        tap(R.id.SetUpItemTimeOsd);
        // The fourth style sets Osd to 3, which the row later shows as SetUpOsdStyle_3DMY.
        pick(3);
        waitSet("time OSD", () -> cam.Osd == 3);

        tap(R.id.SetUpItemSyncTime);
        turn(R.id.lgNumberPickerYear, 2031);
        // The picker takes months from 1, while Calendar.MONTH counts from 0, so 5 here is
        // Calendar.MAY.
        turn(R.id.lgNumberPickerMonth, 5);
        turn(R.id.lgNumberPickerDay, 6);
        tap(R.id.lgNumberPickerCommitBtn);
        waitToast(R.string.ShowMsg_SyncTimeSuccess);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(cam.now());
        assertEquals(2031, c.get(Calendar.YEAR));
        assertEquals(Calendar.MAY, c.get(Calendar.MONTH));
        assertEquals(6, c.get(Calendar.DAY_OF_MONTH));

        // The same picker for hours, minutes and seconds shows those three, labelled, and keeps
        // the second picked
        lgNumberPicker picker = set.findViewById(R.id.lgNumberPicker);
        // Switches the same picker to hours, minutes and seconds, which hides the date wheels.
        picker.show("", lgNumberPicker.Type.HMS, -1);
        assertFalse(set.findViewById(R.id.lgNumberPickerYear).isShown());
        assertTrue(set.findViewById(R.id.lgNumberPickerSecondText).isShown());
        turn(R.id.lgNumberPickerSecond, 30);
        assertEquals(30, ((NumberPicker) set.findViewById(R.id.lgNumberPickerSecond)).getValue());
        c.setTimeInMillis(picker.getDataTime().getTimeMs());
        assertEquals(30, c.get(Calendar.SECOND));
        picker.dismiss();

        host.back();
        openSettings(dev);
        assertEquals(set.getString(R.string.SetUpMirror_LR), text(R.id.SetUpItemMirror));
        assertFalse(on(row(R.id.SetUpItemPowLight)));
        assertFalse(on(row(R.id.SetUpItemInfrared)));
        assertEquals(set.getString(R.string.SetUpOsdStyle_3DMY), text(R.id.SetUpItemTimeOsd));
    }

    // A button in row pos of the schedule list
    private void inSchedule(int pos, int id) {
        host.run(100);
        ListView list = set.findViewById(R.id.SetRecTimmingListView);
        host.click(list.getChildAt(pos).findViewById(id));
    }

    @Test
    public void recordingScheduleAndSdCard() throws Exception {
        LgP2P dev = start(LINUX, "123456");
        openSettings(dev);
        lgCamera cam = lgCamera.get(LINUX);
        assertNotNull(ShadowLgP2P.raiseAlarm(LINUX));

        tap(R.id.SetUpItemRecSet);
        // The card's capacity is shown as 29.1 GB.
        assertEquals("29.1 GB", text(R.id.SdCarCapacity));
        tap(R.id.SetRecModle);
        pick(1);
        waitSet("automatic recording", () -> cam.RecFunction == 1);
        assertEquals(set.getString(R.string.SetUpRecMolde_Automatic), text(R.id.SetRecModle));
        tap(R.id.SetRecAudioEnable);
        waitSet("recording audio off", () -> !cam.RecAudio);
        assertFalse(on(row(R.id.SetRecAudioEnable)));
        tap(R.id.SetRecCover);
        waitSet("overwrite off", () -> !cam.Cover);
        assertFalse(on(row(R.id.SetRecCover)));
        tap(R.id.SetRecSubTime);
        // The third interval choice is 15 minutes, and the row text starts with "15 ".
        pick(2);
        waitSet("15 minute segments", () -> cam.Subsection == 15);
        assertTrue(text(R.id.SetRecSubTime).startsWith("15 "));

        // Timed recording: at most three periods, each starting before it ends
        tap(R.id.SetRecModle);
        pick(2);
        waitSet("timed recording", () -> cam.RecFunction == 2);
        tap(R.id.SetRecTimming);
        // Three periods are allowed, after which the add button hides.
        for (int i = 0; i < 3; i++) tap(R.id.SetRecTimmingAddBtn);
        assertFalse(set.findViewById(R.id.SetRecTimmingAddBtn).isShown());
        inSchedule(0, R.id.timming_StartTime);
        // New periods run 00:00 to 23:59, so a start of 23:59 is not before the end and is
        // refused; 08:00 is accepted.
        pickTime(23, 59);
        toast(R.string.ShowMsg_StTimeMastLtEnTime);
        pickTime(8, 0);
        inSchedule(0, R.id.timming_EndTime);
        // An end of 07:30 is before the 08:00 start and is refused; 18:00 is accepted.
        pickTime(7, 30);
        toast(R.string.ShowMsg_EtTimeMastLaSnTime);
        pickTime(18, 0);
        // The third period is deleted after confirming, so two remain when the right text button
        // saves.
        inSchedule(2, R.id.timming_DelImg);
        tap(R.id.lgDialogCommitBtn);
        tap(R.id.DevSetUpRtexBtn);
        waitSet("schedule saved", () -> cam.TRec.size() == 2);
        // Each entry holds its start at index 1 and its end at index 2, in seconds since midnight:
        // 8 h is 28800 and 18 h is 64800.
        assertEquals(8 * 3600, cam.TRec.get(0)[1]);
        assertEquals(18 * 3600, cam.TRec.get(0)[2]);
        assertEquals("08:00~18:00 00:00~23:59", text(R.id.SetRecTimming));

        tap(R.id.SdCarFormatBtn);
        tap(R.id.lgDialogCommitBtn);
        waitToast(R.string.ShowMsg_SdCarFormatSuccess);
        // Formatting leaves the camera with no recording folders.
        assertEquals(0, cam.folders().length);

        host.back();
        // The first back leaves the recording page, and the second leaves the screen.
        host.back();
        openSettings(dev);
        tap(R.id.SetUpItemRecSet);
        assertEquals(set.getString(R.string.SetUpRecMolde_Timming), text(R.id.SetRecModle));
        assertFalse(on(row(R.id.SetRecAudioEnable)));
        assertFalse(on(row(R.id.SetRecCover)));
        assertTrue(text(R.id.SetRecSubTime).startsWith("15 "));
        assertEquals("08:00~18:00 00:00~23:59", text(R.id.SetRecTimming));
    }

    @Test
    public void motionAlarm() {
        LgP2P dev = start(LINUX, "123456");
        openSettings(dev);
        lgCamera cam = lgCamera.get(LINUX);

        tap(R.id.SetUpItemAlertSet);
        tap(R.id.SetAlertMdtLevel);
        // The third sensitivity choice is High, stored as 3; the third interval choice sets 5
        // minutes.
        pick(2);
        waitSet("high sensitivity", () -> cam.MdtSens == 3);
        assertEquals(set.getString(R.string.SetUpMdtLevel_High), text(R.id.SetAlertMdtLevel));
        tap(R.id.SetAlertMsgPushOnOff);
        waitSet("push off", () -> !cam.MsgPush);
        tap(R.id.SetAlertMdtBubTime);
        pick(2);
        waitSet("5 minute interval", () -> cam.MdtSubTimeM == 5);
        tap(R.id.SetAlertPirOnOff);
        waitSet("PIR off", () -> !cam.PirOn);
        tap(R.id.SetAlertMdtOnOff);
        waitSet("motion detection off", () -> !cam.MdtEnable);
        assertFalse(on(row(R.id.SetAlertMdtOnOff)));

        host.back();
        host.back();
        openSettings(dev);
        // With motion detection off, the alarm row on the main page reads SetUpAlarm_OFF.
        assertEquals(set.getString(R.string.SetUpAlarm_OFF), text(R.id.SetUpItemAlertSet));
        tap(R.id.SetUpItemAlertSet);
        assertFalse(on(row(R.id.SetAlertMdtOnOff)));
        assertFalse(on(row(R.id.SetAlertMsgPushOnOff)));
        assertFalse(on(row(R.id.SetAlertPirOnOff)));
        assertEquals(set.getString(R.string.SetUpMdtLevel_High), text(R.id.SetAlertMdtLevel));
        assertTrue(text(R.id.SetAlertMdtBubTime).startsWith("5 "));
    }

    @Test
    public void rtosAlarmClockAndRestart() {
        LgP2P dev = start(RTOS, "888888");
        openSettings(dev);
        lgCamera cam = lgCamera.get(RTOS);

        tap(R.id.SetUpItemAlertSet);
        // These taps turn the alarm off, pick low sensitivity (stored as 0), select day 2 and turn
        // that day off.
        tap(R.id.AlarmCfgEnableItem);
        tap(R.id.AlarmCfgSensitvityL);
        tap(R.id.AlarmCfgWeek2);
        tap(R.id.AlarmCfgDayEnableItem);
        tap(R.id.AlarmCfgDayStarItem);
        pickTime(23, 59);
        toast(R.string.ShowMsg_StTimeMastLtEnTime);
        pickTime(8, 0);
        tap(R.id.AlarmCfgDayEndItem);
        pickTime(7, 0);
        toast(R.string.ShowMsg_EtTimeMastLaSnTime);
        pickTime(18, 0);
        tap(R.id.AlarmCfgRecTimeSItem);
        pick(2);
        tap(R.id.DevSetUpRtexBtn);
        waitSet("alarm saved", () -> cam.RecTime == 30);
        assertFalse(cam.MdtEnable);
        assertEquals(0, cam.MdtSens);
        // The day's window packs end minutes in the high 16 bits and start minutes in the low
        // ones: 1080 << 16 | 480 is 70779360.
        assertEquals(18 * 60 << 16 | 8 * 60, cam.WeekDays[2]);
        assertEquals(0, cam.EnableDays[2]);
        // Only the selected day is turned off; day 1 keeps its enabled flag.
        assertEquals(1, cam.EnableDays[1]);

        // The camera's clock is off: the phone's time, then a time zone with summer time
        cam.ClockOffsetMs = 10L * 24 * 3600 * 1000;
        tap(R.id.SetUpItemSyncTime);
        tap(R.id.RtosSyncAppTimeItem);
        waitSet("phone time", () -> Math.abs(cam.ClockOffsetMs) < 5000);
        tap(R.id.RtosSyncTimeZoneItem);
        // The fourth time zone is stored as -9 and shown as GMT-09:00.
        pick(3);
        tap(R.id.RtosSyncIsDstItem);
        tap(R.id.DevSetUpRtexBtn);
        waitSet("time zone", () -> cam.TZone == -9 && cam.IsDst);
        host.back();

        tap(R.id.SetUpItemDevInFo);
        tap(R.id.DevRestartBtn);
        tap(R.id.lgDialogCommitBtn);
        waitToast(R.string.ShowMsg_DevRestartIng);
        // A restart closes the settings screen and returns to the list.
        host.waitFor(HomeActivity.class, 10000);

        // The row's alarm button opens the alarm page as the camera has it, then the clock page
        host.waitUntil("camera up", 30000, cam::isUp);
        // The row's alarm button opens the settings screen straight on the alarm page, which waits
        // for the login before reading.
        tapInList(dev, R.id.devAptAlmBtn);
        set = host.waitFor(DevSetUpActivity.class, 10000);
        host.waitUntil("alarm read", 20000, () -> dev.loginSt == LgP2P.LoginSt.Ok);
        host.run(1000);
        assertFalse(on(row(R.id.AlarmCfgEnableItem)));
        // Selecting day 2 shows that day's saved window.
        tap(R.id.AlarmCfgWeek2);
        assertEquals("08:00", text(R.id.AlarmCfgDayStarItem));
        assertEquals("18:00", text(R.id.AlarmCfgDayEndItem));
        assertFalse(on(row(R.id.AlarmCfgDayEnableItem)));
        assertTrue(text(R.id.AlarmCfgRecTimeSItem).startsWith("30"));
        host.back();
        openSettings(dev);
        tap(R.id.SetUpItemSyncTime);
        assertEquals("GMT-09:00", text(R.id.RtosSyncTimeZoneItem));
        assertTrue(on(row(R.id.RtosSyncIsDstItem)));
    }

    @Test
    public void emailChecksTestAndSave() {
        LgP2P dev = start(LINUX, "123456");
        openSettings(dev);
        lgCamera cam = lgCamera.get(LINUX);

        tap(R.id.SetUpItemEmail);
        tap(R.id.SetEmailEnable);
        waitSet("email on", () -> cam.EmailEnable);
        // Saving with no sender address is refused.
        tap(R.id.SetEmailOkBtn);
        toast(R.string.ShowMsg_IptSendEmailAdrErr);

        tap(R.id.SetSendEmail);
        type("cam.mail.example");
        toast(R.string.ShowMsg_IptEmailAdrErr);
        type("cam@mail.example");
        tap(R.id.SetSendEmailPwd);
        type("secret");
        tap(R.id.SetEmailServer);
        // The fifth server choice opens a dialog for a typed server name, where one with a space
        // is refused.
        pick(4);
        type("smtp mail");
        toast(R.string.ShowMsg_IptSmtpAdrErr);
        type("smtp.mail.example");
        tap(R.id.SetEmailPhotoCount);
        pick(3);
        tap(R.id.SetReceiveEmail);
        type("me@mail");
        toast(R.string.ShowMsg_IptEmailAdrErr);
        type("me@mail.example");
        tap(R.id.SetEmailServerPort);
        // Ports that are not numbers or above 65535 are refused in the dialog; 0 passes there but
        // is refused on save.
        type("abc");
        toast(R.string.ShowMsg_IptSmtpProErr);
        type("70000");
        toast(R.string.ShowMsg_IptSmtpProErr);
        type("0");
        tap(R.id.SetEmailOkBtn);
        toast(R.string.ShowMsg_IptSmtpProErr);
        tap(R.id.SetEmailServerPort);
        type("587");

        // The test mail goes out from the camera, which can't reach the server from here
        tap(R.id.SetEmailTestBtn);
        host.waitUntil("test mail answer", 15000,
                () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("smtp.mail.example"));
        tap(R.id.SetEmailOkBtn);
        waitToast(R.string.ShowMsg_SaveSuccess);
        assertEquals("cam@mail.example", cam.SendEmail);
        assertEquals("secret", cam.SendPwd);
        assertEquals("smtp.mail.example", cam.SmtpServer);
        assertEquals(587, cam.SmtpPort);
        assertEquals(3, cam.PhotoSum);
        assertEquals("me@mail.example", cam.RecvEmail);

        host.back();
        openSettings(dev);
        tap(R.id.SetUpItemEmail);
        assertTrue(on(row(R.id.SetEmailEnable)));
        assertEquals("cam@mail.example", text(R.id.SetSendEmail));
        assertEquals("smtp.mail.example", text(R.id.SetEmailServer));
        assertEquals("587", text(R.id.SetEmailServerPort));
        assertEquals("3", text(R.id.SetEmailPhotoCount));
        assertEquals("me@mail.example", text(R.id.SetReceiveEmail));
    }

    @Test
    public void upgradeWithProgress() {
        LgP2P dev = start(LINUX, "123456");
        openSettings(dev);
        lgCamera cam = lgCamera.get(LINUX);

        tap(R.id.SetUpItemUpgrade);
        // The prompt ends with the version on offer, which the camera reports as its version once
        // the upgrade is done.
        assertTrue(((TextView) set.findViewById(R.id.lgDialogPromptText)).getText().toString().endsWith("V3.2.0"));
        tap(R.id.lgDialogCommitBtn);
        ProgressBar bar = set.findViewById(R.id.DevUpgradeProBar);
        // Waits for a value strictly between 0 and 100 to see the bar move mid-upgrade.
        host.waitUntil("upgrade under way", 10000, () -> bar.getProgress() > 0 && bar.getProgress() < 100);
        assertTrue(bar.isShown());
        waitToast(R.string.SetUpBtn_UpgradedRestart);
        host.waitFor(HomeActivity.class, 10000);
        assertEquals("3.2.0", cam.Version);

        // The camera comes back with the new firmware and nothing newer
        host.waitUntil("camera up", 20000, cam::isUp);
        openSettings(dev);
        // After upgrading, the row shows the running version and a new check finds nothing newer.
        assertEquals("v3.2.0", text(R.id.SetUpItemUpgrade));
        tap(R.id.SetUpItemUpgrade);
        toast(R.string.ShowMsg_NoUpdate);
    }

    @Test
    public void deviceInfoRestartRestoreAndDelete() {
        LgP2P dev = start(LINUX, "123456");
        openSettings(dev);
        lgCamera cam = lgCamera.get(LINUX);

        tap(R.id.SetUpItemDevInFo);
        assertEquals(LINUX, text(R.id.DevIDInFo));
        assertEquals(set.getString(R.string.SetUpCntMoel_P2P), text(R.id.DevConnectInFo));
        String ip = text(R.id.DevIPAddrInFo);
        // The IP must be a dotted quad, the MAC six lowercase hex groups, and both RTSP addresses
        // are built from that IP.
        assertTrue(ip.matches("\\d+\\.\\d+\\.\\d+\\.\\d+"));
        assertTrue(text(R.id.DevMACAddrInFo).matches("([0-9a-f]{1,2}:){5}[0-9a-f]{1,2}"));
        assertEquals("rtsp://" + ip + "/stream0", text(R.id.DevRtspUrl1InFo));
        assertEquals("rtsp://" + ip + "/stream1", text(R.id.DevRtspUrl2InFo));

        long boot = cam.BootAt;
        tap(R.id.DevRestartBtn);
        tap(R.id.lgDialogCommitBtn);
        waitToast(R.string.ShowMsg_DevRestartIng);
        host.waitFor(HomeActivity.class, 10000);
        // A later boot time shows the camera really restarted.
        assertTrue(cam.BootAt > boot);

        host.waitUntil("camera up", 20000, cam::isUp);
        openSettings(dev);
        tap(R.id.SetUpItemMirror);
        waitSet("mirror", () -> cam.Mirror == 1);
        tap(R.id.SetUpItemDevInFo);
        tap(R.id.DevRestoreSettingBtn);
        tap(R.id.lgDialogCommitBtn);
        waitToast(R.string.ShowMsg_RestoreSetSuccess);
        host.waitFor(HomeActivity.class, 10000);
        // Restoring settings resets the mirror to 0 and returns to the list.
        assertEquals(0, cam.Mirror);

        host.waitUntil("camera up", 20000, cam::isUp);
        openSettings(dev);
        tap(R.id.SetUpItemDelete);
        tap(R.id.lgDialogCommitBtn);
        HomeActivity home = host.waitFor(HomeActivity.class, 10000);
        assertTrue(mange.P2PDevList.isEmpty());
        host.run(200);
        // With the only device gone, no settings button remains in the list.
        assertNull(find(home.getWindow().getDecorView(), R.id.devAptSetBtn));
    }

    @Test
    public void unreachableCameraOnlyItsOwnRows() {
        start("PPCS-999999-ZZZZZ", "123456");
        // The camera never comes online, so the test waits a fixed time and does not wait for a
        // state change.
        host.run(1500);
        host.click(find(host.top().getWindow().getDecorView(), R.id.devAptSetBtn));
        set = host.waitFor(DevSetUpActivity.class, 10000);
        assertTrue(row(R.id.SetUpItemDelete).isShown());
        // Settings that need the camera are hidden, and only the delete row is offered.
        assertFalse(row(R.id.SetUpItemEmail).isShown());
    }

    // A network in the camera's scan list
    private void pickNetwork(String ssid) {
        ListView list = set.findViewById(R.id.WiFiListView);
        // Waits for all three networks of the scan; throws when the SSID is not among them.
        host.waitUntil("scan list", 15000, () -> list.getCount() == 3);
        host.run(100);
        for (int i = 0; i < list.getCount(); i++) {
            if (((LgP2P.lgWiFiNode) list.getItemAtPosition(i)).SSID.equals(ssid)) {
                list.performItemClick(list.getChildAt(i), i, i);
                host.run(0);
                return;
            }
        }
        throw new AssertionError("no network " + ssid);
    }

    // The camera takes the network and restarts; the screen goes back to the list
    private void restarts(lgCamera cam) {
        waitToast(R.string.ShowMsg_CfgSuccessRestartIng);
        host.waitFor(HomeActivity.class, 10000);
        // Waits for the confirming toast, the return to the list and the camera coming back up, in
        // that order.
        host.waitUntil("camera up", 20000, cam::isUp);
    }

    @Test
    public void wifiNetworksAndMode() {
        LgP2P dev = start(LINUX, "123456");
        openSettings(dev);
        lgCamera cam = lgCamera.get(LINUX);
        assertEquals("HomeWiFi", text(R.id.SetUpItemWiFiCnfg));

        tap(R.id.SetUpItemWiFiCnfg);
        pickNetwork("Office-5G");
        // An empty password is refused before officepw is accepted.
        type("");
        toast(R.string.ShowMsg_IptWiFiPwdEmpty);
        type("officepw");
        restarts(cam);
        assertEquals("Office-5G", cam.StName);
        assertEquals("officepw", cam.StPwd);

        openSettings(dev);
        assertEquals("Office-5G", text(R.id.SetUpItemWiFiCnfg));
        tap(R.id.SetUpItemWiFiCnfg);
        // Joining Cafe asks for no password here before the camera restarts.
        pickNetwork("Cafe");
        restarts(cam);
        assertEquals("Cafe", cam.StName);

        openSettings(dev);
        tap(R.id.SetUpItemWiFiCnfg);
        tap(R.id.WiFiCnfStOther);
        // A network entered by hand needs a name; the empty one is refused.
        type("", "labpw");
        toast(R.string.ShowMsg_IptWiFiNameEmpty);
        type("Lab", "labpw");
        restarts(cam);
        assertEquals("Lab", cam.StName);
        assertEquals("labpw", cam.StPwd);

        // From the network to the camera's own hotspot
        openSettings(dev);
        tap(R.id.SetUpItemWiFiCnfg);
        // The mode switch is on while the camera uses a network; turning it off and confirming
        // moves it to its own hotspot.
        assertTrue(on(row(R.id.WiFiCnfigModle)));
        tap(R.id.WiFiCnfigModle);
        tap(R.id.lgDialogCommitBtn);
        Host.joinWiFi(LINUX);                                       // the phone follows it
        restarts(cam);
        assertEquals(0, cam.WiFiMode);

        openSettings(dev);
        // In hotspot mode the network row reads disconnected and the info page shows an AP
        // connection.
        assertEquals(set.getString(R.string.SetUpWiFi_DisConnect), text(R.id.SetUpItemWiFiCnfg));
        tap(R.id.SetUpItemDevInFo);
        assertEquals(set.getString(R.string.SetUpCntMoel_AP), text(R.id.DevConnectInFo));
    }

    @Test
    public void fromLiveView() {
        // Storage permission is granted before live view opens, since the test does not answer a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LgP2P dev = start(LINUX, "123456");
        lgCamera cam = lgCamera.get(LINUX);
        // Tapping the row's image opens live view, and its settings button opens the same settings
        // screen.
        tapInList(dev, R.id.devAptBgImg);
        host.waitFor(MainActivity.class, 20000);
        host.click(R.id.MainSetBtn);
        set = host.waitFor(DevSetUpActivity.class, 10000);
        host.run(1000);

        tap(R.id.SetUpItemMirror);
        waitSet("mirror", () -> cam.Mirror == 1);
        // Back returns to live view rather than to the list.
        host.back();
        host.waitFor(MainActivity.class, 10000);

        // A restart leaves for the device list
        host.click(R.id.MainSetBtn);
        set = host.waitFor(DevSetUpActivity.class, 10000);
        host.run(1000);
        tap(R.id.SetUpItemDevInFo);
        tap(R.id.DevRestartBtn);
        tap(R.id.lgDialogCommitBtn);
        waitToast(R.string.ShowMsg_DevRestartIng);
        host.waitFor(HomeActivity.class, 10000);
    }
}
