/*
 * Drives the app's add-camera screens end to end from Home's "+" button through Host, which
 * launches the app, waits for each activity, clicks, types and answers the intents the app sends
 * outside. Each test takes a different path: a scanned QR picture, a typed DID with the camera's
 * own password, input checks, and a camera set up over its own WiFi. Each test then checks the
 * latest toast and the device that lgP2PMange stored. plus() must run after Host.launch(), and
 * typedDid() builds on plus(). The lgP2PMange singleton is shared across tests, so the cameras
 * rule drops what each test adds.
 */
package com.drarivan.ipcaddcfg;

import static com.drarivan.Host.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarivan.Host;
import com.drarivan.application.HomeActivity;
import com.drarivan.lgp2plib.R;
import com.drarivan.lgp2plib.lgCamera;
import com.drarivan.lgp2plib.lgP2PMange;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** J4, J5, J7: adding a camera from Home's "+" through the add screens. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {
    /**
     * The Robolectric application: it supplies the expected toast strings, the files directory for
     * the QR picture and the permission grant.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same singleton the app fills; each flow reads the stored camera back from it by DID.
     */
    private final lgP2PMange mange = lgP2PMange.getInstance();

    // The app's singleton outlives the test: its cameras go with the test.
    @Rule
    public final TestRule cameras = Host.forgetsCameras();

    /**
     * Casts the view to TextView. An id with no view gives a NullPointerException, and a view of
     * another kind gives a ClassCastException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Compares only the most recent toast, so each check has to follow the action that should
     * raise it before any other toast appears.
     */
    private void toast(int id) {
        assertEquals(app.getString(id), ShadowToast.getTextOfLatestToast());
    }

    // Home's "+": the first tap asks for the location permission, the user allows it and taps again.
    private ActivitySelDev plus(Host host) {
        // The first tap has no location permission, so the test checks that Home stays on top.
        // Only after the grant does the second tap open the type list.
        host.waitFor(HomeActivity.class, 10000);
        host.click(R.id.HomeAddDevBtn);
        assertTrue(host.top() instanceof HomeActivity);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        host.click(R.id.HomeAddDevBtn);
        return host.waitFor(ActivitySelDev.class, 5000);
    }

    // A picture of the QR code on a camera, as a gallery file.
    private Uri qrPicture(String text) throws Exception {
        File file = new File(app.getFilesDir(), text + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 400x400 QR bitmap with no logo, written as PNG. The quality argument has no effect
            // for PNG, which is lossless.
            CodeUtils.createImage(text, 400, 400, null).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    // Real pixels, so the picture holds the code.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void guidedAddReadsTheQrPictureAndSetsAPassword() throws Exception {
        Host host = Host.launch();
        ActivitySelDev sel = plus(host);
        // Picks the third entry of the type list. typedDid and the RTOS test pick the first and
        // second entries, and each entry leads into a different path.
        host.click(((ViewGroup) sel.findViewById(R.id.IpcTypeItemView)).getChildAt(2));
        CaptureActivity scan = host.waitFor(CaptureActivity.class, 5000);
        host.click(R.id.fl_zxing_ImportQRCode);
        // The import button must leave the app with a pick intent. The test then hands back the
        // picture as that intent's result.
        assertEquals(Intent.ACTION_PICK, host.outside().getAction());
        shadowOf(scan).receiveResult(host.outside(), Activity.RESULT_OK, new Intent().setData(qrPicture("EZCAM-654321-FEDCB")));

        ActivityInptDid did = host.waitFor(ActivityInptDid.class, 5000);
        // The DID field is filled from the code read out of the picture.
        assertEquals("EZCAM-654321-FEDCB", text(did, R.id.IpcAddDidInputEdit));
        host.click(R.id.IpcAddSubmitBtn);

        // The new camera is on its own network only: no answer, then reset it and join its network.
        ActivityResetDev reset = host.waitFor(ActivityResetDev.class, 25000);
        // The camera gives no answer, so the DID screen shows the timeout toast and passes the DID
        // on to the reset screen in the extra "eDidKey".
        toast(R.string.ShowMsg_CntTimeOut);
        assertEquals("EZCAM-654321-FEDCB", reset.getIntent().getStringExtra("eDidKey"));
        host.click(R.id.ResetDevNextBtn);
        host.waitFor(ActivityCntDev.class, 5000);
        host.click(R.id.CntDevCntWiFiBtn);
        // Stands for the user joining the camera's network in system settings before coming back.
        host.returnFromOutside(() -> Host.joinWiFi("EZCAM-654321-FEDCB"));
        host.click(R.id.CntDevCntedNextBtn);
        ActivityInptPwd pwd = host.waitFor(ActivityInptPwd.class, 10000);
        // A new camera gets a password typed twice. Four characters is enough here, while
        // didAndPasswordChecks shows that three are refused.
        type(pwd, R.id.InptPwdSetPwdInputEdit, "4321");
        type(pwd, R.id.InptPwdSetPwdConfirmEdit, "4321");
        host.click(R.id.InptPwdSetPwdBtn);
        host.waitFor(HomeActivity.class, 10000);
        toast(R.string.ShowMsg_AddDevSuccess);
        // The camera is stored under its DID with the password that was set.
        assertEquals("4321", mange.lgGetDev("EZCAM-654321-FEDCB").Pwd);
    }

    // "Enter manually" on the scanner, then the DID typed on the DID screen.
    private ActivityInptDid typedDid(Host host) {
        ActivitySelDev sel = plus(host);
        host.click(((ViewGroup) sel.findViewById(R.id.IpcTypeItemView)).getChildAt(0));
        host.waitFor(CaptureActivity.class, 5000);
        host.click(R.id.fl_zxing_InputText);
        ActivityInptDid did = host.waitFor(ActivityInptDid.class, 5000);
        // Manual entry opens the DID screen with an empty field.
        assertEquals("", text(did, R.id.IpcAddDidInputEdit));
        return did;
    }

    @Test
    public void guidedAddLogsInWithTheCamerasPassword() {
        Host host = Host.launch();
        ActivityInptDid did = typedDid(host);
        // The DID is typed in lower case, but it is looked up below in upper case. This path has
        // only the password field, no confirmation.
        type(did, R.id.IpcAddDidInputEdit, "ppcs-123456-abcde");
        host.click(R.id.IpcAddSubmitBtn);
        ActivityInptPwd pwd = host.waitFor(ActivityInptPwd.class, 10000);
        type(pwd, R.id.InptPwdSetPwdInputEdit, "654321");
        host.click(R.id.InptPwdSetPwdBtn);
        // A wrong password gives the login-error toast. Polling for it for up to 10 s waits for
        // the app's asynchronous login attempt.
        host.waitUntil("wrong password", 10000, () -> app.getString(R.string.lgDTitle_LoginPwdError).equals(ShadowToast.getTextOfLatestToast()));
        // After the failed login, no camera may be stored.
        assertEquals(null, mange.lgGetDev("PPCS-123456-ABCDE"));

        type(pwd, R.id.InptPwdSetPwdInputEdit, "123456");
        host.click(R.id.InptPwdSetPwdBtn);
        host.waitFor(HomeActivity.class, 10000);
        toast(R.string.ShowMsg_AddDevSuccess);
        assertEquals("123456", mange.lgGetDev("PPCS-123456-ABCDE").Pwd);
    }

    @Test
    public void didAndPasswordChecks() {
        // Stored before launch so that the final step can check the duplicate-DID case.
        mange.AddP2PDev(app, "Door", "PPCS-123456-ABCDE", "123456", "1", false);
        Host host = Host.launch();
        ActivityInptDid did = typedDid(host);
        // Submitting with the field still empty gives the "enter a DID" toast, not the invalid-DID
        // one.
        host.click(R.id.IpcAddSubmitBtn);
        toast(R.string.ShowMsg_IptDevDid);
        // Four malformed DIDs: no dashes, a nine-digit middle part, an empty last part, and a
        // space inside. Each must be refused.
        for (String bad : new String[]{"EZCAM654321FEDCB", "EZCAM-123456789-FEDCB", "EZCAM-654321-", "EZ CAM-654321-FEDCB"}) {
            type(did, R.id.IpcAddDidInputEdit, bad);
            // The expected text is the same on every pass. Clearing first makes sure each click
            // raises its own toast rather than matching the previous one.
            ShadowToast.reset();
            host.click(R.id.IpcAddSubmitBtn);
            toast(R.string.ShowMsg_InvalDevDid);
        }
        // Compared by identity: the refused DIDs never left this activity instance.
        assertTrue(host.top() == did);

        type(did, R.id.IpcAddDidInputEdit, "EZCAM-135790-PLAIN");
        host.click(R.id.IpcAddSubmitBtn);
        ActivityInptPwd pwd = host.waitFor(ActivityInptPwd.class, 10000);
        type(pwd, R.id.InptPwdSetPwdInputEdit, "123");
        type(pwd, R.id.InptPwdSetPwdConfirmEdit, "123");
        host.click(R.id.InptPwdSetPwdBtn);
        toast(R.string.ShowMsg_Iptlt4Word);
        type(pwd, R.id.InptPwdSetPwdInputEdit, "1234");
        type(pwd, R.id.InptPwdSetPwdConfirmEdit, "1243");
        host.click(R.id.InptPwdSetPwdBtn);
        toast(R.string.ShowMsg_IptMismatch);
        // Lets 500 ms of scheduled work run, so that a late navigation would show up before the
        // check that the password screen is still on top.
        host.run(500);
        assertTrue(host.top() == pwd);

        // Back returns to the same DID screen instance, so `did` is still the activity being typed
        // into.
        host.back();
        host.waitFor(ActivityInptDid.class, 5000);
        type(did, R.id.IpcAddDidInputEdit, "PPCS-123456-ABCDE");
        host.click(R.id.IpcAddSubmitBtn);
        // A DID already stored gives the "exists" toast, and the flow then returns to Home.
        toast(R.string.ShowMsg_DevIsExsit);
        host.waitFor(HomeActivity.class, 5000);
    }

    @Test
    public void rtosCameraIsSetUpOverItsOwnWiFi() {
        // The phone is on the camera's network before launch. The DID field then comes pre-filled
        // with that network's name, as the assert below shows.
        Host.joinWiFi("RTOS-445566-NEWCM");
        Host host = Host.launch();
        ActivitySelDev sel = plus(host);
        host.click(((ViewGroup) sel.findViewById(R.id.IpcTypeItemView)).getChildAt(1));
        host.waitFor(CaptureActivity.class, 5000);
        host.click(R.id.fl_zxing_InputText);
        ActivityInptDid did = host.waitFor(ActivityInptDid.class, 5000);
        assertEquals("RTOS-445566-NEWCM", text(did, R.id.IpcAddDidInputEdit));
        host.click(R.id.IpcAddSubmitBtn);

        // Still on the camera's network: the WiFi screen sends the user to the home network first.
        ActivityCntWiFi wifi = host.waitFor(ActivityCntWiFi.class, 5000);
        // The dialog's commit button must open the system WiFi settings.
        host.clickInDialog(R.id.lxDialogPromptCommitBtn);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, host.outside().getAction());
        host.returnFromOutside(() -> Host.joinWiFi("HomeWiFi"));
        assertEquals("HomeWiFi", text(wifi, R.id.CntWiFiSsidEdit));
        // The empty-name toast that follows shows this tap leaves the SSID field empty.
        host.click(R.id.CntWiFiSsidEditLImg);
        host.click(R.id.CntWiFiNextBtn);
        toast(R.string.ShowMsg_IptWiFiNameEmpty);
        type(wifi, R.id.CntWiFiSsidEdit, "HomeWiFi");
        // Seven characters give the "fewer than 8" toast, and eight are accepted.
        type(wifi, R.id.CntWiFiPwdEdit, "1234567");
        host.click(R.id.CntWiFiNextBtn);
        toast(R.string.ShowMsg_Iptlt8Word);
        type(wifi, R.id.CntWiFiPwdEdit, "12345678");
        host.click(R.id.CntWiFiNextBtn);

        ActivityInptPwd pwd = host.waitFor(ActivityInptPwd.class, 5000);
        type(pwd, R.id.InptPwdSetPwdInputEdit, "8888");
        type(pwd, R.id.InptPwdSetPwdConfirmEdit, "8888");
        host.click(R.id.InptPwdSetPwdBtn);
        host.waitFor(ActivityResetDev.class, 5000);
        host.click(R.id.ResetDevNextBtn);

        // The phone joins the camera's own network, then Next connects to it.
        ActivityCntDev cnt = host.waitFor(ActivityCntDev.class, 5000);
        // The "connected" part stays hidden until the phone is on the camera's network, and it
        // appears on return.
        assertEquals(View.GONE, cnt.findViewById(R.id.CntDevCntedView).getVisibility());
        host.click(R.id.CntDevCntWiFiBtn);
        host.returnFromOutside(() -> Host.joinWiFi("RTOS-445566-NEWCM"));
        assertEquals(View.VISIBLE, cnt.findViewById(R.id.CntDevCntedView).getVisibility());
        host.click(R.id.CntDevCntedNextBtn);
        host.waitFor(ActivityRtosCfg.class, 15000);
        host.waitFor(HomeActivity.class, 30000);
        toast(R.string.ShowMsg_AddDevSuccess);
        assertEquals("8888", mange.lgGetDev("RTOS-445566-NEWCM").Pwd);
        // The camera record keeps the home network it was set up on, and the WiFi list keeps that
        // network's password.
        assertEquals("HomeWiFi", lgCamera.get("RTOS-445566-NEWCM").StName);
        assertEquals("12345678", mange.lgCheckWiFiItem("HomeWiFi").Pwd);
    }
}
