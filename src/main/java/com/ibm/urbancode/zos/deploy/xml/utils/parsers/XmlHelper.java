/*
 * Shared helpers for the StAX parsers: trimmed attribute lookup, and the charset used to decode
 * every XML file.
 */
package com.ibm.urbancode.zos.deploy.xml.utils.parsers;

import javax.xml.stream.XMLStreamReader;

public final class XmlHelper {

    /**
     * Read once when the class loads, so changing the property later has no effect.
     */
    private static final String FILE_ENCODING = System.getProperty("file.encoding");

    private XmlHelper() {
    }

    public static String getAttributeValue(final XMLStreamReader xmlStreamReader, final String attributeName) {
        // A null namespace URI matches the attribute in any namespace. An absent attribute yields
        // null, which callers treat as missing.
        final String attributeValue = xmlStreamReader.getAttributeValue(null, attributeName);

        if (attributeValue != null) {
            return attributeValue.trim();
        }

        return null;
    }

    public static String getFileEncoding() {
        // Throws here rather than letting a null charset reach the XML reader.
        if (FILE_ENCODING == null) {
            throw new RuntimeException("File encoding not found under system properties.");
        }

        return FILE_ENCODING;
    }

}
