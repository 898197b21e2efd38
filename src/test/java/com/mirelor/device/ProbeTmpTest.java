package com.mirelor.device;

import com.mirelor.data.DataTestSupport;
import com.mirelor.data.test.TestActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ProbeTmpTest {
    @Test
    public void probe() throws Exception {
        StubServer.start();
        DataTestSupport.signIn("Probe");
        Robolectric.buildService(DeviceService.class).create().get();
        TestActivity a = Robolectric.buildActivity(TestActivity.class).setup().get();
        System.out.println("PROBE finishing=" + a.isFinishing());
    }
}
