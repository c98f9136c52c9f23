/*
 * Reads rollback manifest XML from a caller-supplied stream and sorts its containers into the
 * created, updated and deleted groups of a RollbackManifest. Containers count only inside one of
 * the three action elements. When an action ends, the containers gathered for it are handed to the
 * manifest and the per-action collections are replaced. PDS containers gather their resources and
 * are merged by name within one action, and sequential containers are recorded at their start tag.
 * Containers of any other type are skipped. The parser does not close the supplied stream.
 */
package com.ibm.urbancode.zos.deploy.xml.utils.parsers;

import com.ibm.urbancode.zos.deploy.xml.utils.ContainerResource;
import com.ibm.urbancode.zos.deploy.xml.utils.RollbackManifest;
import com.ibm.urbancode.zos.deploy.xml.utils.RollbackManifestContainer;

import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class RollbackManifestParser {

    // XML TAG and ATTRIBUTE Constants
    private static final String TYPE_ATTRIBUTE = "type";
    private static final String NAME_ATTRIBUTE = "name";
    private static final String CONTAINER_TYPE_PDS_VALUE = "PDS";
    private static final String CONTAINER_TYPE_SEQ_VALUE = "sequential";
    private static final String CREATED_TAG = "created";
    private static final String UPDATED_TAG = "updated";
    private static final String DELETED_TAG = "deleted";
    private static final String CONTAINER_TAG = "container";
    private static final String RESOURCE_TAG = "resource";
    private static final String MISSING_ATTRIBUTE = "missing";

    /**
     * Accumulates results across all action elements and is returned from parse.
     */
    private final RollbackManifest rollbackManifest = new RollbackManifest();

    /**
     * datasetMap lets a PDS named twice in one action reuse the same object. containers collects
     * what the current action hands over.
     */
    private Map<String, RollbackManifestContainer> datasetMap = new HashMap<>();
    private Set<RollbackManifestContainer> containers = new HashSet<>();
    private RollbackManifestContainer container = null;

    private String actionName = null;
    /**
     * isInsidePDSContainer gates resource tags, so resources under sequential or other containers
     * are ignored.
     */
    private boolean isInsideActionTag = false;
    private boolean isInsidePDSContainer = false;

    private final InputStream rollbackInputStream;

    public RollbackManifestParser(final InputStream rollbackInputStream) {
        this.rollbackInputStream = rollbackInputStream;
    }

    public RollbackManifest parse() throws XMLStreamException {
        final XMLInputFactory inputFactory = XMLInputFactory.newFactory();
        inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
        XMLStreamReader xmlStreamReader = null;

        try {
            xmlStreamReader = inputFactory.createXMLStreamReader(rollbackInputStream, XmlHelper.getFileEncoding());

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

        return rollbackManifest;
    }

    private void processStartElement(final XMLStreamReader xmlStreamReader) {
        final String nodeName = xmlStreamReader.getLocalName().trim();

        if (isActionTag(nodeName)) {
            isInsideActionTag = true;
            actionName = nodeName;
        }

        else if (isInsideActionTag) {
            if (CONTAINER_TAG.equalsIgnoreCase(nodeName)) {
                processContainerTag(xmlStreamReader);
            } else if (RESOURCE_TAG.equalsIgnoreCase(nodeName) && isInsidePDSContainer) {
                processResourceTag(xmlStreamReader);
            }
        }
    }

    private void processContainerTag(final XMLStreamReader xmlStreamReader) {
        final String containerType = XmlHelper.getAttributeValue(xmlStreamReader, TYPE_ATTRIBUTE);
        final String containerName = XmlHelper.getAttributeValue(xmlStreamReader, NAME_ATTRIBUTE);

        // Only a missing type throws. An empty or unrecognised type falls to the else branch, and
        // the container is skipped.
        if (containerType == null) {
            throw new RuntimeException("Type not found for container " + containerName);
        }

        if (containerType.equalsIgnoreCase(CONTAINER_TYPE_PDS_VALUE)) {
            isInsidePDSContainer = true;
            // The merged object is stored in datasetMap only at the container's end tag, so a
            // later element with the same name in this action keeps adding to it.
            container = datasetMap.getOrDefault(containerName, new RollbackManifestContainer(containerName));
            container.setType(containerType);
        }

        else {
            isInsidePDSContainer = false;
            if (containerType.equalsIgnoreCase(CONTAINER_TYPE_SEQ_VALUE)) {
                container = new RollbackManifestContainer(containerName);
                container.setType(containerType);

                // The missing flag is honoured only under deleted. Boolean.parseBoolean accepts
                // "true" in any case, so missing="TRUE" sets it and missing="yes" does not.
                if (isInsideDeletedActionTag() && hasMissingAttribute(xmlStreamReader)) {
                    container.setMissing();
                }

                // Sequential containers take no resources, so they are collected here. Their end
                // tag only clears the cursor.
                containers.add(container);
            }
        }
    }

    private void processResourceTag(final XMLStreamReader xmlStreamReader) {
        final String resourceName = XmlHelper.getAttributeValue(xmlStreamReader, NAME_ATTRIBUTE);
        final ContainerResource resource = new ContainerResource(resourceName);

        if (isInsideDeletedActionTag() && hasMissingAttribute(xmlStreamReader)) {
            resource.setMissing();
        }

        // container is non-null here, because isInsidePDSContainer becomes true only after a PDS
        // container is assigned.
        container.addEntryToResourceMap(resource);
    }

    private void processEndElement(final XMLStreamReader xmlStreamReader) {
        final String endNodeName = xmlStreamReader.getLocalName().trim();

        if (isActionTag(endNodeName)) {
            // Has to run before the per-action collections are replaced below.
            setContainersBasedOnAction();

            actionName = null;
            isInsideActionTag = false;
            isInsidePDSContainer = false;

            // New collections are created rather than cleared, so the set just handed to the
            // manifest is not emptied afterwards.
            datasetMap = new HashMap<>();
            containers = new HashSet<>();
            container = null;
        }

        else if (CONTAINER_TAG.equalsIgnoreCase(endNodeName)) {
            if (isInsidePDSContainer) {
                containers.add(container);
                datasetMap.put(container.getName(), container);
                isInsidePDSContainer = false;
            }
            container = null;
        }
    }

    private void setContainersBasedOnAction() {
        if (actionName.equalsIgnoreCase(CREATED_TAG)) {
            rollbackManifest.addEntriesToCreatedContainersMap(containers);
        } else if (actionName.equalsIgnoreCase(UPDATED_TAG)) {
            rollbackManifest.addEntriesToUpdatedContainersMap(containers);
        } else {
            rollbackManifest.addEntriesToDeletedContainersMap(containers);
        }
    }

    private boolean isActionTag(final String nodeName) {
        return CREATED_TAG.equalsIgnoreCase(nodeName) || UPDATED_TAG.equalsIgnoreCase(nodeName)
                || DELETED_TAG.equalsIgnoreCase(nodeName);
    }

    private boolean isInsideDeletedActionTag() {
        return DELETED_TAG.equalsIgnoreCase(actionName);
    }

    private boolean hasMissingAttribute(final XMLStreamReader xmlStreamReader) {
        return Boolean.parseBoolean(XmlHelper.getAttributeValue(xmlStreamReader, MISSING_ATTRIBUTE));
    }

}
