/*
 * Parses a package manifest XML file into a list of containers, each holding its resources, custom
 * properties and inputs. One StAX pass drives start and end handlers that share cursor fields: the
 * open container, the open resource, the container's deploy type and a flag set inside a deleted
 * element. A container joins the list only when its end tag arrives, and a resource is attached to
 * its container at the resource's end tag. The two-path factory then fills in target dataset names
 * from a container map. Query methods stream the parsed list, and some cache their answers.
 */
package com.ibm.urbancode.zos.deploy.xml.utils.parsers;

import com.ibm.urbancode.zos.deploy.xml.utils.ContainerResource;
import com.ibm.urbancode.zos.deploy.xml.utils.ContainerType;
import com.ibm.urbancode.zos.deploy.xml.utils.CopyType;
import com.ibm.urbancode.zos.deploy.xml.utils.Input;
import com.ibm.urbancode.zos.deploy.xml.utils.Inputs;
import com.ibm.urbancode.zos.deploy.xml.utils.ManifestContainer;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public final class PackageManifest {

    /**
     * Only this exact, case-sensitive version string marks the newer package format.
     */
    private static final String V_2_0 = "v2_0";

    private final List<ManifestContainer> containers = new ArrayList<>();
    /**
     * container and containerResource are non-null only between their start and end tags. Later
     * tags attach their data to the innermost one that is open.
     */
    private ManifestContainer container = null;
    private String containerDeployType = null;
    private ContainerResource containerResource = null;

    /**
     * True between a deleted start tag and its end tag. Every container opened in that span is
     * marked deleted.
     */
    private boolean isDeleted = false;
    /**
     * Null means not yet computed. Each is filled on its first query and reused, so later changes
     * to the container list would not be reflected.
     */
    private Boolean hasDataset = null;
    private Boolean hasHFSFile = null;
    private Boolean hasGenericArtifact = null;
    private String manifestVersion;

    /**
     * Every dataset container's source name must appear in the mapping file. Otherwise
     * ContainerMap.getTarget throws IllegalArgumentException and no manifest is returned.
     */
    public static PackageManifest from(final String manifestFilePath, final String mvsContainerMappingsFilePath) throws XMLStreamException, IOException {
        final PackageManifest manifest = PackageManifest.from(manifestFilePath);
        final ContainerMap containerMap = ContainerMap.from(mvsContainerMappingsFilePath);
        // Runs only after the manifest has been fully parsed, since it walks the finished
        // container list.
        TargetDatasetUpdater.update(manifest, containerMap);

        return manifest;
    }

    public static PackageManifest from(final String manifestFilePath) throws XMLStreamException, IOException {
        final PackageManifest packageManifest = new PackageManifest();

        try (final InputStream inputStream = Files.newInputStream(Paths.get(manifestFilePath))) {
            packageManifest.parse(inputStream);
        }

        return packageManifest;
    }

    private void parse(final InputStream inputStream) throws XMLStreamException {
        final XMLInputFactory inputFactory = XMLInputFactory.newFactory();
        inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
        XMLStreamReader xmlStreamReader = null;

        try {
            xmlStreamReader = inputFactory.createXMLStreamReader(inputStream, XmlHelper.getFileEncoding());
            while (xmlStreamReader.hasNext()) {
                final int next = xmlStreamReader.next();

                if (next == XMLStreamConstants.START_ELEMENT) {
                    processStartElement(xmlStreamReader);
                } else if (next == XMLStreamConstants.END_ELEMENT) {
                    processEndElement(xmlStreamReader);
                }
            }
        } finally {
            if (xmlStreamReader != null)
                xmlStreamReader.close();
        }
    }

    private void processStartElement(final XMLStreamReader xmlStreamReader) {
        final String tagName = xmlStreamReader.getLocalName().trim();

        if (tagName.equalsIgnoreCase(ManifestConstants.MANIFEST_TAG)) {
            manifestVersion = XmlHelper.getAttributeValue(xmlStreamReader, ManifestConstants.MANIFEST_VERSION_ATTRIBUTE);
        } else if (tagName.equalsIgnoreCase(ManifestConstants.DELETED_TAG)) {
            isDeleted = true;
        } else if (tagName.equalsIgnoreCase(ManifestConstants.CONTAINER_TAG)) {
            processContainerTag(xmlStreamReader);
        } else if (tagName.equalsIgnoreCase(ManifestConstants.RESOURCE_TAG) && container != null) {
            processResourceTag(xmlStreamReader);
        } else if (tagName.equalsIgnoreCase(ManifestConstants.PROPERTY_TAG)) {
            processPropertyTag(xmlStreamReader);
        } else if (tagName.equalsIgnoreCase(ManifestConstants.INPUTS_TAG)) {
            processInputsTag(xmlStreamReader);
        } else if (tagName.equalsIgnoreCase(ManifestConstants.INPUT_TAG)) {
            processInputTag(xmlStreamReader);
        }
    }

    private void processContainerTag(final XMLStreamReader xmlStreamReader) {
        final String containerName = XmlHelper.getAttributeValue(xmlStreamReader, ManifestConstants.NAME_ATTRIBUTE);

        // Kept in a field so that resources without their own deployType can inherit it.
        containerDeployType = XmlHelper.getAttributeValue(xmlStreamReader, ManifestConstants.DEPLOY_TYPE_ATTRIBUTE);
        final ContainerType containerType = getContainerType(xmlStreamReader, containerName);

        container = new ManifestContainer(containerName, containerType);
        container.setDeployType(containerDeployType);

        // CopyType.valueOf gets the value without uppercasing, so it must match a constant name
        // exactly. An unknown value throws IllegalArgumentException.
        final String copyType = XmlHelper.getAttributeValue(xmlStreamReader, ManifestConstants.COPY_TYPE);
        if (!isNullOrEmpty(copyType)) {
            container.setCopyType(CopyType.valueOf(copyType));
        }

        if (isDeleted) {
            container.setDeleted();
        }
    }

    private ContainerType getContainerType(final XMLStreamReader xmlStreamReader, final String containerName) {
        final String containerType = XmlHelper.getAttributeValue(xmlStreamReader, ManifestConstants.TYPE_ATTRIBUTE);
        // A missing or blank type aborts the parse with a RuntimeException naming the container.
        if (isNullOrEmpty(containerType)) {
            throw new RuntimeException("Container Type not found for container " + containerName);
        }

        // Uppercasing lets any casing of a constant's name match; for example, a value of abc
        // looks up ABC. An unknown name makes valueOf throw IllegalArgumentException.
        final String containerTypeUpperCased = containerType.toUpperCase();
        return ContainerType.valueOf(containerTypeUpperCased);
    }

    private void processResourceTag(final XMLStreamReader xmlStreamReader) {
        final String resourceName = XmlHelper.getAttributeValue(xmlStreamReader, ManifestConstants.NAME_ATTRIBUTE);
        final String resourceType = XmlHelper.getAttributeValue(xmlStreamReader, ManifestConstants.TYPE_ATTRIBUTE);
        final String resourceDeployType = XmlHelper.getAttributeValue(xmlStreamReader, ManifestConstants.DEPLOY_TYPE_ATTRIBUTE);
        final String lastModifiedTimestamp = XmlHelper.getAttributeValue(xmlStreamReader, ManifestConstants.LAST_MODIFIED_TIMESTAMP_ATTRIBUTE);


        // The new resource is attached to the container only when its end tag is reached.
        containerResource = new ContainerResource(resourceName);
        containerResource.setType(resourceType);

        // Example: a container with deployType="A" and a resource with deployType="" gives the
        // resource "A". A resource with its own value "B" keeps "B".
        containerResource.setDeployType(isNullOrEmpty(resourceDeployType) ? containerDeployType : resourceDeployType);
        containerResource.setLastModifiedTimestamp(lastModifiedTimestamp);
    }

    private boolean isNullOrEmpty(final String s) {
        // A whitespace-only value also counts as empty.
        return s == null || s.trim().isEmpty();
    }

    private void processPropertyTag(final XMLStreamReader xmlStreamReader) {
        final String propertyName = XmlHelper.getAttributeValue(xmlStreamReader, ManifestConstants.PROPERTY_TAG_NAME_ATTRIBUTE);
        final String propertyValue = XmlHelper.getAttributeValue(xmlStreamReader, ManifestConstants.PROPERTY_TAG_VALUE_ATTRIBUTE);

        // An open resource takes precedence over its container. A property outside both is
        // dropped.
        if (containerResource != null) {
            containerResource.addCustomerProperty(propertyName, propertyValue);
        } else if (container != null) {
            container.addCustomerProperty(propertyName, propertyValue);
        }
    }

    private void processInputsTag(final XMLStreamReader xmlStreamReader) {
        final String inputsUrl = XmlHelper.getAttributeValue(xmlStreamReader, ManifestConstants.INPUTS_TAG_URL_ATTRIBUTE);

        // Container-level inputs are kept only for sequential containers. For any other container,
        // inputs outside a resource are ignored.
        if (containerResource != null) {
            containerResource.setInputs(new Inputs(inputsUrl));
        } else if (container != null && container.isSequential()) {
            container.setInputs(new Inputs(inputsUrl));
        }
    }

    private void processInputTag(final XMLStreamReader xmlStreamReader) {
        final Input input = new Input(XmlHelper.getAttributeValue(xmlStreamReader, ManifestConstants.INPUT_TAG_NAME_ATTRIBUTE));

        input.setVersion(XmlHelper.getAttributeValue(xmlStreamReader, ManifestConstants.INPUT_TAG_VERSION_ATTRIBUTE));
        input.setUrl(XmlHelper.getAttributeValue(xmlStreamReader, ManifestConstants.INPUT_TAG_URL_ATTRIBUTE));
        input.setCompileType(XmlHelper.getAttributeValue(xmlStreamReader, ManifestConstants.INPUT_TAG_COMPILE_TYPE_ATTRIBUTE));

        // Each input goes into the Inputs object set by the preceding inputs tag, on the open
        // resource or on a sequential container. Otherwise it is discarded.
        if (containerResource != null) {
            containerResource.getInputs().addInput(input);
        } else if (container != null && container.isSequential()) {
            container.getInputs().addInput(input);
        }
    }

    private void processEndElement(final XMLStreamReader xmlStreamReader) {
        final String tagName = xmlStreamReader.getLocalName().trim();

        if (tagName.equalsIgnoreCase(ManifestConstants.DELETED_TAG)) {
            // Clearing the flag makes containers after the deleted element count as added.
            isDeleted = false;
        } else if (tagName.equalsIgnoreCase(ManifestConstants.CONTAINER_TAG)) {
            // The deploy type is reset so the next container's resources cannot inherit a stale
            // value.
            containers.add(container);
            container = null;
            containerDeployType = null;
        } else if (tagName.equalsIgnoreCase(ManifestConstants.RESOURCE_TAG) && container != null) {
            container.addContainerResource(containerResource);
            // Clearing the resource sends later property and inputs tags back to the container.
            containerResource = null;
        }
    }

    /**
     * Each call returns a fresh stream over the list, so the filtered views and flags can be
     * queried repeatedly.
     */
    public Stream<ManifestContainer> getContainers() {
        return containers.stream();
    }

    public Stream<ManifestContainer> getDeletedContainers() {
        return getContainers().filter(ManifestContainer::isDeleted);
    }

    public Stream<ManifestContainer> getAddedContainers() {
        return getContainers().filter(container -> !container.isDeleted());
    }

    public boolean hasDataset() {
        if (hasDataset == null) {
            hasDataset = getContainers().anyMatch(ManifestContainer::isDataset);
        }

        return hasDataset;
    }

    public boolean hasHFSFile() {
        if (hasHFSFile == null) {
            hasHFSFile = getContainers().anyMatch(ManifestContainer::isDirectory);
        }

        return hasHFSFile;
    }

    public boolean hasGenericArtifact() {
        if (hasGenericArtifact == null) {
            hasGenericArtifact = getContainers().anyMatch(ManifestContainer::isGeneric);
        }

        return hasGenericArtifact;
    }

    /**
     * True only when at least one generic container exists and no container is a dataset or a
     * directory.
     */
    public boolean hasOnlyGenericArtifacts() {
        return hasGenericArtifact() && !hasDataset() && !hasHFSFile();
    }

    public boolean isNewPackageFormat() {
        return manifestVersion != null && manifestVersion.equals(V_2_0);
    }

}
