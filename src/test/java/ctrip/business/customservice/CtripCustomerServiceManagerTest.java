/*
 * Tests the CtripCustomerServiceManager singleton in three areas. It fetches the home model for
 * the signed-in user. It keeps that model in customer_service_local.serl in the app's files dir,
 * so a new manager reads it back and an unreadable file reads as no model. It also sets the guide
 * tip's default from the app version. The fetch helper signs in, fetches, settles and then reads
 * the model, and the tests build on it.
 */
package ctrip.business.customservice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import ctrip.android.customerservice.Screens;
import ctrip.business.config.CtripConfig;
import ctrip.business.customservice.CtripCustomerServiceManager.CtripCustomerServiceModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The service manager (issue 7, job 3): the home data it fetches and keeps, and the guide tip's setting. */
@RunWith(RobolectricTestRunner.class)
public class CtripCustomerServiceManagerTest {
    @Before
    public void setUp() {
        Screens.startServer();
    }

    @After
    public void tearDown() {
        Screens.stopServer();
    }

    /**
     * getServiceModel is read only after settle(0), so the caller gets the model this fetch stored
     * and not an earlier one.
     */
    private static CtripCustomerServiceModel fetch(String user) {
        Screens.login(user);
        CtripCustomerServiceManager.getInstance().fetchServiceModel();
        Screens.settle(0);
        return CtripCustomerServiceManager.getInstance().getServiceModel();
    }

    @Test
    public void fetchKeepsTheSignedInUsersHomeData() {
        CtripCustomerServiceModel model = fetch("alice");
        assertTrue(model.isBosUser);
        assertEquals("02168880001", model.bosUserPhone);
        // The chat URL is kept exactly as served, query string included.
        assertEquals("http://m.travel.example/webapp/livechath5/chat?GroupCode=CustomerService&exinfo=0|home&origin=1&version=2.0",
                model.chatServiceUrl);
        // There are 9 business lines; the last one is insurance, and its image URL ends with the
        // insurance image path.
        assertEquals(9, model.buList.size());
        assertEquals("insurance", model.buList.get(8).buCode);
        assertTrue(model.buList.get(8).imageUrl.endsWith("/img/bu-insurance.png"));
        assertEquals("#会员#积分如何兑换？", model.questionList.get(0).content);
    }

    @Test
    public void theKeptModelOutlivesTheManagerAndAnUnreadableFileReadsAsNone() throws Exception {
        fetch("bob");
        Screens.startServer(); // a new manager, as after a restart
        CtripCustomerServiceModel kept = CtripCustomerServiceManager.getInstance().getServiceModel();
        // The kept model is bob's: not a BOS user, with an empty phone.
        assertFalse(kept.isBosUser);
        assertEquals("", kept.bosUserPhone);
        assertEquals("酒店预订", kept.buList.get(0).name);

        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "customer_service_local.serl");
        // Overwriting the file with text that is not a serialized model makes getServiceModel
        // return null; the file is not deleted, and a new fetch still returns all 9 lines.
        Files.write(file.toPath(), "not a model".getBytes(StandardCharsets.UTF_8));
        assertNull(CtripCustomerServiceManager.getInstance().getServiceModel());
        assertTrue(file.exists());
        assertEquals(9, fetch("bob").buList.size());
    }

    @Test
    public void guideTipIsTurnedOnOnceAndOnlyForVersion614() {
        CtripCustomerServiceManager manager = CtripCustomerServiceManager.getInstance();
        // VERSION is a mutable static, so it is saved here and restored in finally, and other
        // tests keep the original value.
        String version = CtripConfig.VERSION;
        try {
            CtripConfig.VERSION = "615.000";
            manager.applyDefaultConfig();
            // For version 615.000, applying the defaults leaves the setting as an empty string.
            assertEquals("", manager.getShowGuideLayout());
            CtripConfig.VERSION = "614.000";
            manager.applyDefaultConfig();
            // For version 614.000, applying the defaults sets the setting to "1".
            assertEquals("1", manager.getShowGuideLayout());
            manager.saveGuideLayout("0");
            manager.applyDefaultConfig();
            // A saved "0" survives a second applyDefaultConfig, so the tip is turned on only once.
            assertEquals("0", manager.getShowGuideLayout());
        } finally {
            CtripConfig.VERSION = version;
        }
    }
}
