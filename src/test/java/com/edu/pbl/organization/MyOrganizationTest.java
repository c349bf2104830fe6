package com.edu.pbl.organization;

import static com.edu.pbl.organization.Org.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.edu.pbl.AppDriver;
import com.edu.pbl.R;
import com.edu.pbl.StubBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1: 我的组织, from the personal tab. */
@RunWith(RobolectricTestRunner.class)
public class MyOrganizationTest {

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        StubBackend.stop();
    }

    @Test
    public void showsTheCardTheUnreadDotAndTheOwnInvitation() throws Exception {
        String own = Org.created(Org.T1001, "青禾医学教研室");
        Org.applies(Org.S2001, own);
        Activity my = Org.toMyOrganization().current();
        assertEquals("青禾医学教研室", text(my, R.id.tvOrganName));
        assertEquals("未认证", text(my, R.id.tvIsCertified));
        assertEquals("1人", text(my, R.id.tvCount));
        assertEquals(View.VISIBLE, my.findViewById(R.id.mamgerLayout).getVisibility());
        assertNotNull("李华's application is unread", ((ImageView) my.findViewById(R.id.ivMessageNoRead)).getDrawable());
        assertEquals(View.VISIBLE, my.findViewById(R.id.applyLayout).getVisibility());
        assertNotNull("仁心医学院's invitation to 王明", AppDriver.findText(my.getWindow().getDecorView(), "仁心医学院"));
    }
}
