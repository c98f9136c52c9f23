/*
 * Parses a two-entry mapper file with ContainerMap.from, then checks the entry count and the
 * lookup of targets by source name, including an unknown one.
 */
package com.ibm.urbancode.zos.deploy.xml.utils.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ContainerMapTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void looksUpTargetsBySourceName() throws Exception {
        final File file = folder.newFile("containerMapper.xml");
        // The first source name is padded with spaces, yet the lookup of A.LOAD below is expected
        // to succeed, so names are trimmed on read.
        Files.write(file.toPath(), ("<maps><map><sourceContainer name=' A.LOAD '/><targetContainer name='P.LOAD'/></map>"
                + "<map><sourceContainer name='A.PARM'/><targetContainer name='P.PARM'/></map></maps>").getBytes(StandardCharsets.UTF_8));

        final ContainerMap containerMap = ContainerMap.from(file.getPath());

        assertEquals(2, containerMap.size());
        assertEquals("P.LOAD", containerMap.getTarget("A.LOAD"));
        assertEquals("P.PARM", containerMap.getTarget("A.PARM"));
        // An unmapped source name throws IllegalArgumentException instead of returning null.
        assertThrows(IllegalArgumentException.class, () -> containerMap.getTarget("B.LOAD"));
    }
}
