/*
 * Tag and attribute names read from package manifest XML by PackageManifest, which trims tag names
 * and compares them case-insensitively. Several constants share the same text, such as the name
 * and url attributes, so editing one constant's value leaves the others unchanged.
 */
package com.ibm.urbancode.zos.deploy.xml.utils.parsers;

public final class ManifestConstants {
    public static final String MANIFEST_TAG = "manifest";
    public static final String MANIFEST_VERSION_ATTRIBUTE = "version";
    public static final String LAST_MODIFIED_TIMESTAMP_ATTRIBUTE = "lastModifiedTimestamp";
    public static final String COPY_TYPE = "copyType";
    public static final String DELETED_TAG = "deleted";
    public static final String CONTAINER_TAG = "container";
    public static final String RESOURCE_TAG = "resource";
    public static final String PROPERTY_TAG = "property";
    public static final String INPUTS_TAG = "inputs";
    public static final String INPUT_TAG = "input";
    public static final String NAME_ATTRIBUTE = "name";
    public static final String TYPE_ATTRIBUTE = "type";
    public static final String DEPLOY_TYPE_ATTRIBUTE = "deployType";
    public static final String PROPERTY_TAG_NAME_ATTRIBUTE = "name";
    public static final String PROPERTY_TAG_VALUE_ATTRIBUTE = "value";
    public static final String INPUTS_TAG_URL_ATTRIBUTE = "url";
    public static final String INPUT_TAG_URL_ATTRIBUTE = "url";
    public static final String INPUT_TAG_NAME_ATTRIBUTE = "name";
    public static final String INPUT_TAG_VERSION_ATTRIBUTE = "version";
    public static final String INPUT_TAG_COMPILE_TYPE_ATTRIBUTE = "compileType";

    /**
     * Private, so the class serves only as a holder of static values.
     */
    private ManifestConstants() {
    }
}
