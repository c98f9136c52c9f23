/*
 * Sets each dataset container's target name in a parsed manifest to the target that a ContainerMap
 * lists for its source name. Non-dataset containers are left unchanged.
 */
package com.ibm.urbancode.zos.deploy.xml.utils.parsers;

import com.ibm.urbancode.zos.deploy.xml.utils.ManifestContainer;

public class TargetDatasetUpdater {

    public static void update(final PackageManifest packageManifest, final ContainerMap containerMap) {
        packageManifest.getContainers()
                       .filter(ManifestContainer::isDataset)
                       .forEach(container -> updateTargetDataset(container, containerMap));
    }

    private static void updateTargetDataset(final ManifestContainer container, final ContainerMap containerMap) {
        // getTarget throws IllegalArgumentException for an unmapped source, which stops the update
        // partway with earlier containers already changed.
        final String targetDsName = containerMap.getTarget(container.getSourceContainerName());

        container.setTargetContainerName(targetDsName);
    }

}
