/*
 * Writes package manifest XML to a temporary file, parses it with PackageManifest.from, and checks
 * containers, resources, properties, inputs and content flags. parse creates a fresh file on each
 * call, so one test can parse several manifests. names turns a container stream into a bracketed
 * list of source names, which makes container order part of each assertion.
 */
package com.ibm.urbancode.zos.deploy.xml.utils.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ibm.urbancode.zos.deploy.xml.utils.ContainerResource;
import com.ibm.urbancode.zos.deploy.xml.utils.CopyType;
import com.ibm.urbancode.zos.deploy.xml.utils.Input;
import com.ibm.urbancode.zos.deploy.xml.utils.ManifestContainer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PackageManifestTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private PackageManifest parse(final String xml) throws Exception {
        final File file = folder.newFile();
        Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));
        return PackageManifest.from(file.getPath());
    }

    private static String names(final Stream<ManifestContainer> containers) {
        return containers.map(ManifestContainer::getSourceContainerName).collect(Collectors.toList()).toString();
    }

    @Test
    public void readsContainersWithTheirResourcesPropertiesAndInputs() throws Exception {
        // Includes a stray manifest-level resource, a deleted section between added containers,
        // and a lowercase v2_0 version.
        final PackageManifest manifest = parse("<manifest version='v2_0'><resource name='STRAY'/>"
                + "<container name='A.LOAD' type='pds' deployType='LOAD' copyType='BINARY'>"
                + "<resource name='M1' type='member'><property name='owner' value='pay'/>"
                + "<inputs url='build/1'><input name='M1.cbl' version='3' url='src/M1.cbl' compileType='COBOL'/></inputs></resource>"
                + "<resource name='M2' deployType='DBRM'/><property name='env' value='prod'/></container>"
                + "<container name='A.PARM' type='SEQUENTIAL'><inputs url='build/2'><input name='P1'/><input name='P2'/></inputs></container>"
                + "<deleted><container name='OLD.LOAD' type='PDS'/></deleted>"
                + "<container name='/u/bin' type='DIRECTORY'/></manifest>");

        // Added containers keep document order and leave out the deleted section's container, and
        // the stray resource does not create a container.
        assertEquals("[A.LOAD, A.PARM, /u/bin]", names(manifest.getAddedContainers()));
        assertEquals("[OLD.LOAD]", names(manifest.getDeletedContainers()));
        // Lowercase v2_0 counts as the new format here, while V2_0 in the next test does not, so
        // the version match is expected to be case-sensitive.
        assertTrue(manifest.isNewPackageFormat());

        final List<ManifestContainer> containers = manifest.getContainers().collect(Collectors.toList());
        final ManifestContainer pds = containers.get(0);
        assertEquals(CopyType.BINARY, pds.getCopyType());
        assertEquals("prod", pds.getCustomerProperties().get("env"));
        // Container and resource properties stay separate: env belongs to the container and owner
        // only to M1.
        assertFalse(pds.getCustomerProperties().containsKey("owner"));

        final List<ContainerResource> resources = pds.getContainerResources().collect(Collectors.toList());
        final ContainerResource m1 = resources.get(0);
        // M1 declares no deployType and reports LOAD, taken from its container, while M2 keeps its
        // own DBRM.
        assertEquals("LOAD", m1.getDeployType());
        assertEquals("pay", m1.getCustomerProperties().get("owner"));
        assertEquals("build/1", m1.getInputs().getUrl());
        final Input input = m1.getInputs().getInputs().findFirst().get();
        assertEquals("M1.cbl 3 src/M1.cbl COBOL", input.getName() + " " + input.getVersion() + " " + input.getUrl() + " " + input.getCompileType());
        assertEquals("DBRM", resources.get(1).getDeployType());
        // A resource with no inputs element gives null, not an empty Inputs.
        assertNull(resources.get(1).getInputs());

        final ManifestContainer sequential = containers.get(1);
        // Inputs may sit directly on a container, and input order is kept.
        assertEquals("[P1, P2]", sequential.getInputs().getInputs().map(Input::getName).collect(Collectors.toList()).toString());
        // A container without copyType has a null copy type, which toString renders as
        // copyType='null'.
        assertTrue(sequential.toString().contains("copyType='null'"));
    }

    @Test
    public void contentFlagsFollowTheContainerTypes() throws Exception {
        // The only container is generic, so the only-generic flag holds and both dataset and HFS
        // flags are false.
        final PackageManifest generic = parse("<manifest version='V2_0'><container name='G' type='generic'/></manifest>");
        assertTrue(generic.hasGenericArtifact());
        assertTrue(generic.hasOnlyGenericArtifacts());
        assertFalse(generic.hasDataset());
        assertFalse(generic.hasHFSFile());
        assertFalse(generic.isNewPackageFormat());

        // The directory container counts as an HFS file and the sequential one as a dataset, so
        // the only-generic flag is false.
        final PackageManifest mixed = parse("<manifest><container name='G' type='GENERIC'/><container name='/u' type='directory'/>"
                + "<container name='S' type='sequential'/></manifest>");
        assertTrue(mixed.hasDataset());
        assertTrue(mixed.hasHFSFile());
        assertFalse(mixed.hasOnlyGenericArtifacts());
        assertFalse(mixed.isNewPackageFormat());
    }

    @Test
    public void containerWithoutTypeIsRejected() {
        // A type of a single space counts as no type, and the parse fails with a message naming
        // the container.
        final RuntimeException e = assertThrows(RuntimeException.class, () -> parse("<manifest><container name='A.LOAD' type=' '/></manifest>"));
        assertEquals("Container Type not found for container A.LOAD", e.getMessage());
    }
}
