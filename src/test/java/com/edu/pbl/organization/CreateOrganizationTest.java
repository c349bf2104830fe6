package com.edu.pbl.organization;

import static com.edu.pbl.organization.Org.text;
import static com.edu.pbl.organization.Org.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.edu.pbl.AppDriver;
import com.edu.pbl.R;
import com.edu.pbl.StubBackend;
import com.edu.pbl.organization.ui.CreateOrganizationActivity;
import com.edu.pbl.organization.ui.CreateOrganizationSuccessActivity;
import com.edu.pbl.ui.preclass.LandingActivity;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Job 2: creating an organization, from 我的组织 and from the login guide. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateOrganizationTest {

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        StubBackend.stop();
    }

    @Test
    public void createdWithLogoAndRegionAndShowsItsInviteQr() throws Exception {
        AppDriver driver = Org.toMyOrganization();
        driver.current().findViewById(R.id.tvCreateOrganizarion).performClick();
        assertTrue(Org.dialogShows("创建"));
        Org.press("创建");
        Activity form = driver.follow(15000);
        assertEquals(CreateOrganizationActivity.class, form.getClass());
        form.findViewById(R.id.btnCreateOrganization).performClick();
        assertTrue(Org.toastShows("请输入要创建的组织名"));

        type(form, R.id.etOrganizationName, "青禾医学教研室");
        form.findViewById(R.id.layoutLogo).performClick();
        java.io.File logo = Org.picture(form, "logo.jpg");
        Org.album(form, logo);
        Org.crop(form, logo);
        form.findViewById(R.id.layoutRegion).performClick();
        for (String place : new String[]{"浙江省", "杭州市", "西湖区"}) {
            Org.inPopup(place);
        }
        assertEquals("浙江省 杭州市 西湖区 ", text(form, R.id.tvRegion));
        type(form, R.id.etSchoolName, "示例大学");
        type(form, R.id.etDuty, "教研室主任");
        Activity done = Org.tap(driver, form, R.id.btnCreateOrganization);
        assertEquals(CreateOrganizationSuccessActivity.class, done.getClass());
        assertEquals("青禾医学教研室", text(done, R.id.tvOrganizationName));
        assertNotNull(((ImageView) done.findViewById(R.id.twoDimensionCode)).getDrawable());

        String[] membership = Org.membership("T1001");
        assertEquals("the creator administers it", "4", membership[1]);
        JSONObject info = Org.org("getOrganizationInfo", "organizationUuid", membership[0]).getJSONObject(0);
        assertEquals("浙江省 杭州市 西湖区", info.getString("location"));
        assertEquals("示例大学", info.getString("universityName"));
        try (InputStream in = new URL(info.getString("organizationImgUrl")).openStream()) {
            assertEquals("the picked logo", 60, BitmapFactory.decodeStream(in).getWidth());
        }
    }

    @Test
    public void fromTheLoginGuideDoneLeadsToLanding() throws Exception {
        Org.org("backToVisitorOrganization", "userUuid", Org.T1001, "orgTopUuid", Org.SAMPLE);
        AppDriver driver = new AppDriver();
        Activity login = driver.startToLogin();
        type(login, R.id.etEmployeeId, "T1001");
        type(login, R.id.etPassword, "teacher123");
        login.findViewById(R.id.btnUserLogin).performClick();
        assertTrue(Org.dialogShows("创建组织"));
        AppDriver.latestDialog().findViewById(R.id.tv_guide_create_organization).performClick();
        Activity form = driver.follow(15000);
        type(form, R.id.etOrganizationName, "青禾医学教研室");
        Activity done = Org.tap(driver, form, R.id.btnCreateOrganization);
        assertEquals(CreateOrganizationSuccessActivity.class, done.getClass());
        assertEquals(LandingActivity.class, Org.tap(driver, done, R.id.backMyOrganization).getClass());
    }
}
