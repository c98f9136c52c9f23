/*
 * Holds one resource (member) inside a deployed container, identified by a fixed name and carrying
 * optional type, deploy type, inputs, a modification timestamp, a missing flag and free-form
 * properties. Instances are grouped by ManifestContainer and keyed by name in
 * RollbackManifestContainer, and they sort by name alone.
 */
package com.ibm.urbancode.zos.deploy.xml.utils;

import java.util.HashMap;
import java.util.Map;

public class ContainerResource implements Comparable<ContainerResource>
{
    private final String name;
    private String type;
    private String deployType;
    /**
     * Created empty with the object and filled through addCustomerProperty; the getter hands out
     * this same map, so callers can change it directly.
     */
    private final Map<String, String> customerProperties = new HashMap<>();
    private Inputs inputs;
    /**
     * Starts false and can only be switched on through setMissing; no method clears it again.
     */
    private boolean isMissing;
    private String lastModifiedTimestamp;

    public ContainerResource(String name)
    {
        this.name = name;
    }

    public Inputs getInputs()
    {
        return inputs;
    }

    public void setInputs(Inputs inputs)
    {
        this.inputs = inputs;
    }

    public String getName()
    {
        return name;
    }

    public String getDeployType()
    {
        return deployType;
    }

    public void setDeployType(String deployType)
    {
        this.deployType = deployType;
    }

    /**
     * Returns the live map rather than a copy.
     */
    public Map<String, String> getCustomerProperties()
    {
        return customerProperties;
    }

    /**
     * A repeated property name replaces the earlier value, because HashMap keeps one value per
     * key.
     */
    public void addCustomerProperty(String name, String value)
    {
        customerProperties.put(name, value);
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public boolean isMissing()
    {
        return this.isMissing;
    }

    public void setMissing()
    {
        this.isMissing = true;
    }

    public void setLastModifiedTimestamp(String lastModifiedTimestamp)
    {
        this.lastModifiedTimestamp = lastModifiedTimestamp;
    }

    public String getLastModifiedTimestamp()
    {
        return lastModifiedTimestamp;
    }

    @Override
    public int compareTo(ContainerResource other)
    {
        // Orders only by name, so two resources with the same name compare as equal even if their
        // other fields differ.
        return name.compareTo(other.getName());
    }

    @Override
    public String toString()
    {
        return "ContainerResource{" +
                "name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", deployType='" + deployType + '\'' +
                ", lastModifiedTimestamp='" + lastModifiedTimestamp + '\'' +
                ", customerProperties=" + customerProperties +
                ", inputs=" + inputs +
                ", isMissing=" + isMissing +
                '}';
    }
}
