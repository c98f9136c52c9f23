/*
 * Locates and loads the metadata files a deployment leaves behind, all under
 * basePath/deploy/resourceId/componentName/versionName. For example, base "/opt/ucd", resource
 * "r1", component "app" and version "1.0" give "/opt/ucd/deploy/r1/app/1.0/packageManifest.xml" on
 * a system whose separator is "/". The package and rollback manifests must exist or an
 * IllegalArgumentException is thrown before parsing; the container mapper path is handed on
 * without a check.
 */
package com.ibm.urbancode.zos.deploy.xml.utils;

import com.ibm.urbancode.zos.deploy.xml.utils.parsers.PackageManifest;
import com.ibm.urbancode.zos.deploy.xml.utils.parsers.RollbackManifestParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.xml.stream.XMLStreamException;

public class DeploymentResultHelper
{
    private static final String PACKAGE_MANIFEST_XML = "packageManifest.xml";

    private static final String DEPLOY_DIRECTORY = "deploy";

    private static final String CONTAINER_MAPPER_XML = "containerMapper.xml";

    private static final String ROLLBACK_MANIFEST_XML = "rollbackManifest.xml";

    public static PackageManifest getDeployedPackageManifest(String deployBasePath, String resourceId, String componentName, String versionName) throws IOException, XMLStreamException
    {
        // Required file: a missing manifest stops here with IllegalArgumentException before
        // PackageManifest.from is reached.
        String packageManifestFilePath = getDeployMetaFilePath(deployBasePath, resourceId, componentName, versionName, PACKAGE_MANIFEST_XML, true);
        // Not checked, so the path is passed on even when the mapper file is absent.
        String containerMapperFilePath = getDeployMetaFilePath(deployBasePath, resourceId, componentName, versionName, CONTAINER_MAPPER_XML, false);

        return PackageManifest.from(packageManifestFilePath, containerMapperFilePath);
    }

    public static RollbackManifest getRollbackStructure(String deployBasePath, String resourceId, String componentName, String versionName) throws IOException, XMLStreamException
    {
        // try-with-resources closes the stream once parsing finishes or throws.
        try (InputStream rollbackInputStream = Files.newInputStream(Paths.get(getDeployMetaFilePath(deployBasePath, resourceId, componentName, versionName, ROLLBACK_MANIFEST_XML, true))))
        {
            return new RollbackManifestParser(rollbackInputStream).parse();
        }
    }

    public static boolean checkVersionDeployed(String deployBasePath, String resourceId, String componentName, String versionName)
    {
        // No existence check inside the path builder, so this never throws for a missing file and
        // just reports false.
        String packageManifestFilePath = getDeployMetaFilePath(deployBasePath, resourceId, componentName, versionName, PACKAGE_MANIFEST_XML, false);
        File packageManifestFile = new File(packageManifestFilePath);

        // exists() is also true for a directory at that path, unlike the required-file check
        // below, which also demands isFile().
        return packageManifestFile.exists();
    }

    /**
     * Builds the path by plain string joining with no normalisation, so null parts end up as the
     * text "null" in the path.
     */
    private static String getDeployMetaFilePath(String deployBasePath, String resourceId, String componentName, String versionName, String fileName, boolean checkExist)
    {
        String metaFilePath = deployBasePath + File.separator + DEPLOY_DIRECTORY + File.separator
                + resourceId + File.separator + componentName + File.separator
                + versionName + File.separator + fileName;

        if (checkExist)
        {
            File file = new File(metaFilePath);

            if (!file.exists() || !file.isFile())
            {
                throw new IllegalArgumentException(metaFilePath + " not found, please make sure the version has been successfully deployed");
            }
        }

        return metaFilePath;
    }
}
