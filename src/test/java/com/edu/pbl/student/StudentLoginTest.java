/*
 * Checks that the build under test is the student app and that a student login lands on
 * LandingActivity, with the stub backend started before each test and stopped after it.
 */
package com.edu.pbl.student;

import static org.junit.Assert.assertEquals;

import com.edu.pbl.AppDriver;
import com.edu.pbl.StubBackend;
import com.edu.pbl.ui.preclass.LandingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Runs in the student app (mvn -Pstudent). */
@RunWith(RobolectricTestRunner.class)
public class StudentLoginTest {

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        StubBackend.stop();
    }

    @Test
    public void studentLogsInToTheStudentApp() throws Exception {
        // This guards the build profile: under any other build the package name differs, so the
        // test fails here before it tries to log in.
        assertEquals("com.edu.pblstudent", RuntimeEnvironment.getApplication().getPackageName());
        AppDriver driver = new AppDriver();
        driver.startToLogin();
        assertEquals(LandingActivity.class, driver.login("S2001", "student123").getClass());
    }
}
