package app.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common2.AppContext;

/** J14: a package without a channel block is the test channel. */
@RunWith(RobolectricTestRunner.class)
public class ChannelUtilTest {

    @Test
    public void packageWithoutChannelIsTest() {
        AppContext.init(RuntimeEnvironment.getApplication());
        ChannelUtil.channel = "";
        assertEquals("Test", ChannelUtil.getChannel(RuntimeEnvironment.getApplication()));
        assertTrue(ChannelUtil.isTestChannel());
    }
}
