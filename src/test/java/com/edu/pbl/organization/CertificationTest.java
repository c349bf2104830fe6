package com.edu.pbl.organization;

import static com.edu.pbl.organization.Org.text;
import static com.edu.pbl.organization.Org.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.edu.pbl.AppDriver;
import com.edu.pbl.R;
import com.edu.pbl.StubBackend;
import com.edu.pbl.organization.ui.CertificateOrganizationApplySubmitActivity;
import com.edu.pbl.organization.ui.MyOrganizationActivity;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import uk.co.senab.photoview.PhotoView;

/** Job 3: the administrator applies for certification with the two scans. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CertificationTest {

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        StubBackend.stop();
    }

    @Test
    public void formWithBothScansIsSubmittedAndTheCardShowsItUnderReview() throws Exception {
        String own = Org.created(Org.T1001, "青禾医学教研室");
        AppDriver driver = Org.toMyOrganization();
        Activity form = Org.tap(driver, driver.current(), R.id.tvApplyForCertificate);
        type(form, R.id.etBusinessName, "青禾医学教育咨询有限公司");
        type(form, R.id.etLicenseNumber, "91330106MA2H0001X1");
        type(form, R.id.etPersonalName, "王明");
        type(form, R.id.etIDNumber, "330106198001010011");

        form.findViewById(R.id.layoutLicense).performClick();
        Org.album(form, Org.picture(form, "licence.jpg"));
        assertTrue("the pick is previewed", Org.popup().getContentView().findViewById(R.id.myPhotoView) instanceof PhotoView);
        Org.popup().getContentView().findViewById(R.id.btnComfirm).performClick();
        form.findViewById(R.id.layoutIDCard).performClick();
        Org.camera(form, Org.picture(form, "id.jpg"));
        File compressed = new File(form.getCacheDir(), "luban");
        assertTrue("both scans compressed", AppDriver.idleUntil(() -> compressed.list() != null && compressed.list().length == 2, 10000));

        Activity submitted = Org.tap(driver, form, R.id.btnCertificateOrganization);
        assertEquals(CertificateOrganizationApplySubmitActivity.class, submitted.getClass());
        Activity my = Org.tap(driver, submitted, R.id.btn_Know);
        assertEquals(MyOrganizationActivity.class, my.getClass());
        Org.idle();
        assertEquals("认证审核中...", text(my, R.id.tvApplyForCertificate));
        assertEquals(1, Org.org("getOrganizationInfo", "organizationUuid", own).getJSONObject(0).getInt("approveStatus"));
    }
}
