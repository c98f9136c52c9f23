/*
 * Writes XML files into a temporary folder laid out as deploy/<resourceId>/<component>/<version>,
 * then calls DeploymentResultHelper's static methods with that folder as the base. The tests cover
 * whether a version counts as deployed and how mapper target names are set on dataset containers.
 * They also cover how the rollback sections are read and merged, and which inputs are rejected.
 * Every test uses resource r1 and component APP, so the write helper and the helper calls must
 * agree on those names.
 */
package com.ibm.urbancode.zos.deploy.xml.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ibm.urbancode.zos.deploy.xml.utils.parsers.PackageManifest;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DeploymentResultHelperTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String base()
    {
        return folder.getRoot().getPath();
    }

    /**
     * Creates the version folder and its parents before writing, so a test can add several files
     * to one version or start a new version at any point; the XML is written as UTF-8.
     */
    private void write(String version, String fileName, String xml) throws IOException
    {
        File versionFolder = new File(folder.getRoot(), "deploy/r1/APP/" + version);
        versionFolder.mkdirs();
        Files.write(new File(versionFolder, fileName).toPath(), xml.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void checkVersionDeployedLooksForThePackageManifestOfThatVersion() throws IOException
    {
        // Only the package manifest is written, and an empty manifest element is enough for the
        // version to count as deployed; version 2.0 has no folder at all.
        write("1.0", "packageManifest.xml", "<manifest/>");

        assertTrue(DeploymentResultHelper.checkVersionDeployed(base(), "r1", "APP", "1.0"));
        assertFalse(DeploymentResultHelper.checkVersionDeployed(base(), "r1", "APP", "2.0"));
    }

    @Test
    public void getDeployedPackageManifestSetsTargetNamesOfDatasetContainers() throws Exception
    {
        // Two dataset containers and one directory container; the mapper written below covers only
        // the two datasets.
        String manifest = "<manifest><container name='A.LOAD' type='PDS'/><container name='A.PARM' type='sequential'/>"
                + "<container name='/u/bin' type='directory'/></manifest>";
        write("1.0", "packageManifest.xml", manifest);
        write("1.0", "containerMapper.xml", "<maps><map><sourceContainer name='A.LOAD'/><targetContainer name='P.LOAD'/></map>"
                + "<map><sourceContainer name='A.PARM'/><targetContainer name='P.PARM'/></map></maps>");

        PackageManifest packageManifest = DeploymentResultHelper.getDeployedPackageManifest(base(), "r1", "APP", "1.0");
        Map<String, ManifestContainer> containers = packageManifest.getContainers()
                .collect(Collectors.toMap(ManifestContainer::getSourceContainerName, Function.identity()));

        assertEquals("P.LOAD", containers.get("A.LOAD").getTargetContainerName());
        assertEquals("P.PARM", containers.get("A.PARM").getTargetContainerName());
        // The directory container is not in the mapper and keeps a null target, so only dataset
        // containers are expected to be mapped.
        assertNull(containers.get("/u/bin").getTargetContainerName());

        // Version 2.0 has no files, which is expected to raise IllegalArgumentException rather
        // than return null.
        assertThrows(IllegalArgumentException.class, () -> DeploymentResultHelper.getDeployedPackageManifest(base(), "r1", "APP", "2.0"));

        // Version 3.0 maps A.LOAD but not A.PARM, and one unmapped dataset container is expected
        // to fail the whole read.
        write("3.0", "packageManifest.xml", manifest);
        write("3.0", "containerMapper.xml", "<maps><map><sourceContainer name='A.LOAD'/><targetContainer name='P.LOAD'/></map></maps>");
        assertThrows(IllegalArgumentException.class, () -> DeploymentResultHelper.getDeployedPackageManifest(base(), "r1", "APP", "3.0"));
    }

    @Test
    public void getRollbackStructureFillsEachSection() throws Exception
    {
        write("1.0", "rollbackManifest.xml", "<rollbackManifest>"
                + "<created><container name='C.LOAD' type='PDS'><resource name='M1'/></container>"
                + "<container name='/u/bin' type='directory'/><container name='G' type='generic'/></created>"
                + "<updated><container name='U.LOAD' type='pds'><resource name='M2' missing='true'/></container>"
                + "<container name='U.LOAD' type='PDS'><resource name='M3'/></container>"
                + "<container name='U.PARM' type='sequential' missing='true'/></updated>"
                + "<deleted><container name='D.LOAD' type='PDS'><resource name='M4' missing='true'/><resource name='M5'/></container>"
                + "<container name='D.PARM' type='SEQUENTIAL' missing='true'><resource name='X'/></container></deleted>"
                + "</rollbackManifest>");

        RollbackManifest rollback = DeploymentResultHelper.getRollbackStructure(base(), "r1", "APP", "1.0");

        Map<String, RollbackManifestContainer> created = rollback.getCreatedContainersMap();
        // Only C.LOAD remains in created, so the directory and generic containers are expected to
        // be left out of the rollback maps.
        assertEquals("[C.LOAD]", created.keySet().toString());
        assertEquals("[M1]", created.get("C.LOAD").getResourceMap().keySet().toString());

        Map<String, RollbackManifestContainer> updated = rollback.getUpdatedContainersMap();
        // The two U.LOAD entries, typed pds and PDS, end up under one key, which leaves two
        // containers: U.LOAD and U.PARM.
        assertEquals(2, updated.size());
        RollbackManifestContainer merged = updated.get("U.LOAD");
        // The merged container keeps the resources of both entries, M2 and M3.
        assertEquals(2, merged.getResourceMap().size());
        // M2 and U.PARM are marked missing in the XML yet read back as not missing, so the missing
        // attribute is expected to count only in the deleted section.
        assertFalse(merged.getResourceMap().get("M2").isMissing());
        assertFalse(updated.get("U.PARM").isMissing());

        Map<String, RollbackManifestContainer> deleted = rollback.getDeletedContainersMap();
        assertEquals(2, deleted.size());
        // In the deleted section, missing is kept per resource: true for M4, false for M5.
        assertTrue(deleted.get("D.LOAD").getResourceMap().get("M4").isMissing());
        assertFalse(deleted.get("D.LOAD").getResourceMap().get("M5").isMissing());
        assertTrue(deleted.get("D.PARM").isMissing());
        // The deleted container marked missing is expected to drop its resources, so X does not
        // appear.
        assertTrue(deleted.get("D.PARM").getResourceMap().isEmpty());
    }

    @Test
    public void getRollbackStructureRejectsAnUntypedContainerAndAnAbsentFile() throws IOException
    {
        // The container has no type attribute, which is expected to fail the read with a message
        // naming the container.
        write("1.0", "rollbackManifest.xml", "<rollbackManifest><created><container name='C.LOAD'/></created></rollbackManifest>");

        RuntimeException untyped = assertThrows(RuntimeException.class, () -> DeploymentResultHelper.getRollbackStructure(base(), "r1", "APP", "1.0"));
        assertEquals("Type not found for container C.LOAD", untyped.getMessage());
        // Version 2.0 has no rollback file, which is expected to raise IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> DeploymentResultHelper.getRollbackStructure(base(), "r1", "APP", "2.0"));
    }
}
