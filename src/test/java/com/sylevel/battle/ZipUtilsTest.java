/*
 * Packs a save folder holding a db1.tsdb file and its .tsdbak copy into a password zip with
 * ZipUtils.compress, then checks that a wrong password makes decompress return false while the
 * right one restores both files byte for byte.
 */
package com.sylevel.battle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cloud archive's zip: a save folder packed with a password and unpacked again. */
@RunWith(RobolectricTestRunner.class)
public class ZipUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void saveFolderRoundTripsWithItsPasswordOnly() throws Exception {
        File save = tmp.newFolder("data", "玩家", "1");
        byte[] db = "存档 db1".getBytes(StandardCharsets.UTF_8);
        byte[] bak = "存档 bak".getBytes(StandardCharsets.UTF_8);
        Files.write(new File(save, "db1.tsdb").toPath(), db);
        Files.write(new File(save, "db1.tsdbak").toPath(), bak);
        // The test does not create the cloud/new folders; compress is expected to succeed with
        // them absent.
        String zip = tmp.getRoot() + "/cloud/new/game_1_玩家_AutoYun.zip";

        assertTrue(ZipUtils.compress(save.getPath(), zip, "secret", true, true));

        File wrong = tmp.newFolder("wrong");
        // The wrong-password attempt goes to its own folder, so the files checked later can only
        // come from the correct one.
        assertFalse(ZipUtils.decompress(zip, wrong.getPath(), "other"));

        File out = tmp.newFolder("out");
        assertTrue(ZipUtils.decompress(zip, out.getPath(), "secret"));
        // The files come out at the top of out, not under the data/玩家/1 folders they were packed
        // from.
        assertArrayEquals(db, Files.readAllBytes(new File(out, "db1.tsdb").toPath()));
        assertArrayEquals(bak, Files.readAllBytes(new File(out, "db1.tsdbak").toPath()));
    }
}
