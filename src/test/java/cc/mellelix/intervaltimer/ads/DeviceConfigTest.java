/*
 * Checks that a purchase sent to the server while signed out reaches the installation's ad flag
 * once the main screen starts. The device id comes from the installation flow, so the purchase and
 * the later read concern the same installation.
 */
package cc.mellelix.intervaltimer.ads;

import cc.mellelix.intervaltimer.Backend;
import cc.mellelix.intervaltimer.api.PurchaseRequest;
import cc.mellelix.intervaltimer.auth.AuthManager;
import cc.mellelix.intervaltimer.screens.MainScreenTest;
import cc.mellelix.intervaltimer.services.RestService;
import cc.mellelix.intervaltimer.support.InstallationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceConfigTest {

    /**
     * Blocks for the first value the installation flow emits and reads its ad flag.
     */
    private boolean adFree() throws InterruptedException {
        return Backend.await(InstallationManager.getInstance().getInstallationFlow().firstOrError()).isConfigAds();
    }

    @Test
    public void aSignedOutStartReadsTheDeviceConfigOfAPurchaseMadeOnTheDevice() throws InterruptedException {
        Backend.server();
        Backend.signOut();
        String device = Backend.await(InstallationManager.getInstance().getInstallationFlow().firstOrError()).getDeviceId();
        // The store's purchase, sent signed out as the app does.
        Backend.server().issueStoreToken("store-token");
        Backend.await(RestService.createApi(AuthManager.getInstance()).flatMap(api -> api.purchase(
                new PurchaseRequest(device, "google_play", "adbuster", "store-token")).toSingleDefault(true)));

        new MainScreenTest().start();
        // Polls until the flag is set. The lambda cannot throw a checked exception, so an
        // interrupt is rethrown unchecked.
        MainScreenTest.waitFor(() -> {
            try {
                return adFree();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
