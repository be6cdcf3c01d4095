package com.drarivan.lgp2plib;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;

/** The photo and record folders are made before anything is written into them. */
public class LgFileTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void createDirMakesTheWholePathAndKeepsAnExistingOne() throws Exception {
        String day = tmp.getRoot().getPath() + "/LgP2P/Photo/20240101";
        assertTrue(LgFile.createDir(day + "/"));
        assertTrue(new File(day).isDirectory());
        File kept = new File(day, "120000000.jpg");
        assertTrue(kept.createNewFile());
        assertTrue(LgFile.createDir(day));
        assertTrue(kept.exists());
        assertFalse(LgFile.createDir(null));
    }
}
