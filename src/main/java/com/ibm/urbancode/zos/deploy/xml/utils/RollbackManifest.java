/*
 * Collects the containers a rollback has to deal with in three separate maps (created, updated,
 * deleted), each keyed by container name. The add methods take a set and copy each element into
 * the matching map, and the getters return those live maps.
 */
package com.ibm.urbancode.zos.deploy.xml.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class RollbackManifest
{
    /**
     * A later container with the same name replaces the earlier one in the same map; the three
     * maps are independent, so a name can appear in more than one.
     */
    private final Map<String, RollbackManifestContainer> createdContainersMap = new HashMap<>();
    private final Map<String, RollbackManifestContainer> updatedContainersMap = new HashMap<>();
    private final Map<String, RollbackManifestContainer> deletedContainersMap = new HashMap<>();

    public void addEntriesToCreatedContainersMap(Set<RollbackManifestContainer> rollbackManifestContainers)
    {
        // An empty set leaves the map unchanged; entries are never removed.
        rollbackManifestContainers.forEach(container -> {
            createdContainersMap.put(container.getName(), container);
        });
    }

    public Map<String, RollbackManifestContainer> getCreatedContainersMap()
    {
        return createdContainersMap;
    }

    public void addEntriesToUpdatedContainersMap(Set<RollbackManifestContainer> rollbackManifestContainers)
    {
        rollbackManifestContainers.forEach(container -> {
            updatedContainersMap.put(container.getName(), container);
        });
    }

    public Map<String, RollbackManifestContainer> getUpdatedContainersMap()
    {
        return updatedContainersMap;
    }

    public void addEntriesToDeletedContainersMap(Set<RollbackManifestContainer> rollbackManifestContainers)
    {
        rollbackManifestContainers.forEach(container -> {
            deletedContainersMap.put(container.getName(), container);
        });
    }

    public Map<String, RollbackManifestContainer> getDeletedContainersMap()
    {
        return deletedContainersMap;
    }
}
