/*
 * Checks Utils' network-time call against a LocalServer, whose Date header serves as its clock.
 * Also holds zipOf, the in-memory one-entry zip builder that LoadingActivityTest uses too.
 */
package com.valvara.comm.api;

import static org.junit.Assert.assertTrue;

import com.welmerel.logicbox.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SdkUtilsTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    static byte[] zipOf(String name, byte[] content) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream finishes the archive, so the bytes are read only after the try block.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(content);
        }
        return bytes.toByteArray();
    }

    @Test
    public void networkTimeComesFromTheServersDateHeader() throws Exception {
        Utils.timeUrl = server.url("/");
        long ms = Utils.getBaiduWebsiteMs();
        // The server's Date header is expected to be within 5 s of the local clock.
        assertTrue(Math.abs(System.currentTimeMillis() - ms) < 5000);
        server.stop();
        // Once the server is stopped, the call is expected to return 0 or less rather than throw.
        assertTrue(Utils.getBaiduWebsiteMs() <= 0);
    }
}
