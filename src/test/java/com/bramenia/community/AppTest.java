package com.bramenia.community;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A test of the running app: the backend stand-in is up before, and what ran is ended after. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Before
    public void startApp() throws Exception {
        AppRunner.start();
    }

    @After
    public void stopApp() throws Exception {
        AppRunner.stop();
    }
}
