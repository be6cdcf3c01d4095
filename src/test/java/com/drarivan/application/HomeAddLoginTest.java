package com.drarivan.application;

import static com.drarivan.Host.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.drarivan.Host;
import com.drarivan.lgp2plib.R;
import com.drarivan.lgp2plib.lgP2PMange;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** J6, J8, J9: adding a camera on Home while the phone is on its network, its WiFi setup, and logging in to listed cameras. */
@RunWith(RobolectricTestRunner.class)
public class HomeAddLoginTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final lgP2PMange mange = lgP2PMange.getInstance();

    // The app's singleton outlives the test: its cameras go with the test.
    @Rule
    public final TestRule cameras = Host.forgetsCameras();

    // Types into a field of Home's password dialog.
    private static void typeInDialog(Activity a, int id, String text) {
        ((TextView) ((ViewGroup) a.findViewById(id)).getChildAt(0)).setText(text);
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).isShown();
    }

    // The button on the list row of the camera called name.
    private static View rowButton(HomeActivity home, String name, int id) {
        ListView list = home.findViewById(R.id.HoemRefreshableView);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.devAptNameText);
            if (t != null && name.contentEquals(t.getText())) {
                return list.getChildAt(i).findViewById(id);
            }
        }
        throw new AssertionError("No row " + name);
    }

    @Test
    public void addOnTheCamerasNetworkThenSetUpItsWiFi() {
        Host.joinWiFi("EZCAM-654321-FEDCB");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Host host = Host.launch();
        HomeActivity home = host.waitFor(HomeActivity.class, 10000);
        host.click(R.id.HomeAddDevBtn);
        assertEquals("EZCAM-654321-FEDCB", ((TextView) home.findViewById(R.id.HomeInputDid)).getText().toString());

        // A camera that never answers: Back on the wait drops it, and its timeout no longer leads on.
        type(home, R.id.HomeInputDid, "PPCS-999999-NOCAM");
        host.click(R.id.HomeStartAddBtn);
        ShadowDialog.getLatestDialog().onBackPressed();
        host.run(100);
        assertNull(mange.P2PDev);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertTrue(shown(home, R.id.HomeInputDid));

        type(home, R.id.HomeInputDid, "EZCAM-654321-FEDCB");
        host.click(R.id.HomeStartAddBtn);
        host.waitUntil("the set-password page", 10000, () -> shown(home, R.id.HomeSetPwdConfirmEdit));
        type(home, R.id.HomeSetPwdInputEdit, "2468");
        type(home, R.id.HomeSetPwdConfirmEdit, "2468");
        host.click(R.id.HomeSetPwdBtn);

        // The camera is on its own network only: Home offers to set up its WiFi.
        host.waitUntil("the WiFi setup prompt", 10000, () -> shown(home, R.id.lgDialogXxh));
        assertEquals("2468", mange.lgGetDev("EZCAM-654321-FEDCB").Pwd);
        assertTrue(shown(home, R.id.HoemRefreshableView));
        host.click(R.id.lgDialogCommitBtn);
        host.waitFor(DevSetUpActivity.class, 10000);
        assertEquals(DevSetUpActivity.SMode.WiFiCig, mange.mSMode);
    }

    @Test
    public void loginToListedCameras() {
        mange.AddP2PDev(app, "Door", "PPCS-123456-ABCDE", "000000", "1", false);
        mange.AddP2PDev(app, "Yard", "EZCAM-135790-PLAIN", "", "1", false);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Host host = Host.launch();
        HomeActivity home = host.waitFor(HomeActivity.class, 10000);
        host.waitUntil("both cameras online", 10000, () -> mange.P2PDevList.size() == 2
                && mange.lgGetDev("PPCS-123456-ABCDE").CntState() >= 2 && mange.lgGetDev("EZCAM-135790-PLAIN").CntState() >= 2);
        host.run(300);

        // The stored password is out of date: the password dialog, then the live view.
        host.click(rowButton(home, "Door", R.id.devAptBgImg));
        host.waitUntil("the password dialog", 10000, () -> shown(home, R.id.lgDialogXxh));
        typeInDialog(home, R.id.lgDialogIputView0, "111111");
        host.click(R.id.lgDialogCommitBtn);
        host.waitUntil("wrong password", 10000, () -> home.getString(R.string.ShowMsg_IptPwdErr).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(home, R.id.lgDialogXxh));
        typeInDialog(home, R.id.lgDialogIputView0, "123456");
        host.click(R.id.lgDialogCommitBtn);
        host.waitFor(MainActivity.class, 10000);
        assertEquals("123456", mange.lgGetDev("PPCS-123456-ABCDE").Pwd);
        host.back();
        host.waitFor(HomeActivity.class, 10000);

        // A camera without a password: set one, then its settings open.
        host.run(300);
        host.click(rowButton(home, "Yard", R.id.devAptSetBtn));
        host.waitUntil("the set-password dialog", 10000, () -> shown(home, R.id.lgDialogXxh));
        typeInDialog(home, R.id.lgDialogIputView0, "1357");
        typeInDialog(home, R.id.lgDialogIputView1, "1357");
        host.click(R.id.lgDialogCommitBtn);
        host.waitFor(DevSetUpActivity.class, 10000);
        assertEquals("1357", mange.lgGetDev("EZCAM-135790-PLAIN").Pwd);
    }
}
