/*
 * Reads an XML file of source-to-target container pairings into a lookup map. A single StAX pass
 * records the name attribute of each sourceContainer and targetContainer start element in two
 * fields. The end of each enclosing map element commits the pair and clears both fields. Tag names
 * are trimmed and compared case-insensitively, and the two children may appear in either order
 * inside a map element. Callers build instances only through the static factory and then query by
 * source name.
 */
package com.ibm.urbancode.zos.deploy.xml.utils.parsers;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public final class ContainerMap {

    //XML Tag Constants
    private static final String MAP_NODE_NAME = "map";
    private static final String SOURCE_CONTAINER_NODE_NAME = "sourceContainer";
    private static final String TARGET_CONTAINER_NODE_NAME = "targetContainer";

    private static final String NAME_ATTRIBUTE = "name";

    /**
     * Keyed by source name. A repeated source replaces the earlier target, and a map element
     * lacking one child stores null for that side.
     */
    private final Map<String, String> sourceTargetMap = new HashMap<>();

    /**
     * Pending names for the map element being read. They stay set between its children and are
     * cleared when it ends.
     */
    private String sourceName;
    private String targetName;

    private ContainerMap() {
    }

    public static ContainerMap from(final String filePath) throws IOException, XMLStreamException {
        final ContainerMap containerMap = new ContainerMap();

        // try-with-resources closes the file even when parsing throws, because closing the StAX
        // reader does not close the stream beneath it.
        try (final InputStream inputStream = Files.newInputStream(Paths.get(filePath))) {
            containerMap.parse(inputStream);
        }

        return containerMap;
    }

    private void parse(final InputStream inputStream) throws XMLStreamException {
        final XMLInputFactory inputFactory = XMLInputFactory.newFactory();
        // External entity resolution is turned off, so entity references in the file are not
        // fetched.
        inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
        XMLStreamReader xmlStreamReader = null;

        try {
            // The stream is decoded with the charset from the JVM's file.encoding property.
            // XmlHelper throws if that property is absent.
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

        if (tagName.equalsIgnoreCase(SOURCE_CONTAINER_NODE_NAME)) {
            sourceName = XmlHelper.getAttributeValue(xmlStreamReader, NAME_ATTRIBUTE);
        } else if (tagName.equalsIgnoreCase(TARGET_CONTAINER_NODE_NAME)) {
            targetName = XmlHelper.getAttributeValue(xmlStreamReader, NAME_ATTRIBUTE);
        }

    }

    private void processEndElement(final XMLStreamReader xmlStreamReader) {
        final String tagName = xmlStreamReader.getLocalName().trim();

        if (tagName.equalsIgnoreCase(MAP_NODE_NAME)) {
            // Both fields are cleared after each map element, so a pair can never borrow a name
            // left over from the previous element.
            sourceTargetMap.put(sourceName, targetName);
            sourceName = null;
            targetName = null;
        }

    }

    public int size() {
        return sourceTargetMap.size();
    }

    /**
     * containsKey is checked rather than a null result. A source mapped to a null target returns
     * null, while an unknown source throws IllegalArgumentException.
     */
    public String getTarget(final String source) {
        if (!sourceTargetMap.containsKey(source)) {
            throw new IllegalArgumentException(source + " not found in Container Mapping.");
        }

        return sourceTargetMap.get(source);
    }
}
