package com.ibm.urbancode.zos.deploy.xml.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one container named in a rollback manifest, with its resources keyed by resource name, a
 * container type kept as plain text, and a one-way missing flag.
 */
public class RollbackManifestContainer
{
    private final String name;

    /**
     * Adding a resource whose name is already present replaces the earlier entry.
     */
    private final Map<String, ContainerResource> resourceMap = new HashMap<>();

    /**
     * Kept as a String, unlike the ContainerType enum used by ManifestContainer.
     */
    private String containerType;

    private boolean isMissing;

    public RollbackManifestContainer(String name)
    {
        this.name = name;
    }

    public void addEntryToResourceMap(ContainerResource resource)
    {
        resourceMap.put(resource.getName(), resource);
    }

    public Map<String, ContainerResource> getResourceMap()
    {
        return resourceMap;
    }

    public String getName()
    {
        return name;
    }

    public void setType(String containerType)
    {
        this.containerType = containerType;
    }

    public String getContainerType()
    {
        return containerType;
    }

    public void setMissing()
    {
        this.isMissing = true;
    }

    public boolean isMissing()
    {
        return this.isMissing;
    }
}
