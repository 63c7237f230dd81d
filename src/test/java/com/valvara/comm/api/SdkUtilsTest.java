package com.valvara.comm.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welmerel.logicbox.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SdkUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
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
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(content);
        }
        return bytes.toByteArray();
    }

    @Test
    public void getTodayOrdersDaysAcrossMonthsAndYears() {
        Calendar c = Calendar.getInstance();
        c.set(2025, Calendar.DECEMBER, 31, 12, 0);
        String newYearsEve = Utils.getToday(c.getTimeInMillis());
        String jan1 = Utils.getToday(c.getTimeInMillis() + 24 * 3600 * 1000L);
        c.set(2026, Calendar.JANUARY, 9, 12, 0);
        String jan9 = Utils.getToday(c.getTimeInMillis());
        String jan10 = Utils.getToday(c.getTimeInMillis() + 24 * 3600 * 1000L);
        assertEquals("20251231", newYearsEve);
        assertTrue(newYearsEve.compareTo(jan1) < 0);
        assertTrue(jan9.compareTo(jan10) < 0);
        assertEquals(jan1.length(), jan10.length());
    }

    @Test
    public void unzipWritesEntriesAndFailsOnMissingZip() throws Exception {
        File zip = tmp.newFile("a.zip");
        try (FileOutputStream out = new FileOutputStream(zip)) {
            out.write(zipOf("xxlzcwlm.so", new byte[]{1, 2, 3}));
        }
        File dir = tmp.newFolder("out");
        assertTrue(Utils.unzipFile(zip, dir.getPath()));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(dir, "xxlzcwlm.so").toPath()));
        assertFalse(Utils.unzipFile(new File(dir, "none.zip"), dir.getPath()));
    }

    private List<String> download(File target, String url) throws Exception {
        final List<String> events = new ArrayList<>();
        Download download = new Download(target, url, new DownloadListener() {
            public int fileSize(int size) {
                events.add("size" + size);
                return size;
            }

            public int downloadPercent(int progress) {
                events.add("p" + progress);
                return progress;
            }

            public int errorCode(int code) {
                events.add("code" + code);
                return code;
            }
        });
        download.start();
        download.join(10000);
        return events;
    }

    @Test
    public void downloadCreatesFolderAndReportsDone() throws Exception {
        server.files.put("/so/x.zip", new byte[20000]);
        File target = new File(tmp.getRoot(), "_new/x.zip");
        List<String> events = download(target, server.url("/so/x.zip"));
        assertEquals("size20000", events.get(0));
        assertEquals("p100", events.get(events.size() - 2));
        assertEquals("code200", events.get(events.size() - 1));
        assertEquals(20000, target.length());
    }

    @Test
    public void downloadReportsNotFoundAndOtherFailures() throws Exception {
        assertEquals("[code404]", download(new File(tmp.getRoot(), "y.zip"), server.url("/none.zip")).toString());
        String closed = server.url("/x.zip");
        server.stop();
        assertEquals("[code400]", download(new File(tmp.getRoot(), "z.zip"), closed).toString());
    }

    @Test
    public void networkTimeComesFromTheServersDateHeader() throws Exception {
        Utils.timeUrl = server.url("/");
        long ms = Utils.getBaiduWebsiteMs();
        assertTrue(Math.abs(System.currentTimeMillis() - ms) < 5000);
        server.stop();
        assertTrue(Utils.getBaiduWebsiteMs() <= 0);
    }
}
