/*
 * Describes one container in a package manifest: a fixed source name and ContainerType, plus a
 * target name, copy mode, deploy type, inputs, properties and the ContainerResource members it
 * holds. The kind checks all compare against the final type, so they cannot change after
 * construction. Missing and deleted are one-way flags, and containers sort by source name.
 */
package com.ibm.urbancode.zos.deploy.xml.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public class ManifestContainer implements Comparable<ManifestContainer>
{
    /**
     * Set after construction and may stay null; only sourceContainerName is fixed when the object
     * is built.
     */
    private String targetContainerName;
    private CopyType copyType;
    private String deployType;
    /**
     * Keeps resources in insertion order and allows the same resource name to appear more than
     * once.
     */
    private final List<ContainerResource> containerResources = new ArrayList<>();
    private final Map<String, String> customerProperties = new HashMap<>();
    private Inputs inputs;
    /**
     * Like isDeleted, only ever switched from false to true through its setter.
     */
    private boolean isMissing = false;
    private final String sourceContainerName;
    private final ContainerType type;
    private boolean isDeleted = false;

    public ManifestContainer(String sourceContainerName, ContainerType type)
    {
        this.sourceContainerName = sourceContainerName;
        this.type = type;
    }

    public Inputs getInputs()
    {
        return inputs;
    }

    public void setInputs(Inputs inputs)
    {
        this.inputs = inputs;
    }

    public void addContainerResource(ContainerResource containerResource)
    {
        this.containerResources.add(containerResource);
    }

    /**
     * A new stream per call, in the order resources were added; the list itself is not exposed.
     */
    public Stream<ContainerResource> getContainerResources()
    {
        return this.containerResources.stream();
    }

    public String getTargetContainerName()
    {
        return targetContainerName;
    }

    public void setTargetContainerName(String targetContainerName)
    {
        this.targetContainerName = targetContainerName;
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
     * Returns the live map, so changes by callers are seen by this container.
     */
    public Map<String, String> getCustomerProperties()
    {
        return customerProperties;
    }

    /**
     * A repeated property name overwrites the earlier value.
     */
    public void addCustomerProperty(String property, String value)
    {
        this.customerProperties.put(property, value);
    }

    public String getSourceContainerName()
    {
        return this.sourceContainerName;
    }

    public ContainerType getType()
    {
        return type;
    }

    public boolean isGeneric()
    {
        return type == ContainerType.GENERIC;
    }

    public boolean isDirectory()
    {
        return type == ContainerType.DIRECTORY;
    }

    public boolean isPds()
    {
        return type == ContainerType.PDS;
    }

    public boolean isSequential()
    {
        return type == ContainerType.SEQUENTIAL;
    }

    /**
     * True for PDS or SEQUENTIAL; GENERIC and DIRECTORY are not counted as datasets.
     */
    public boolean isDataset()
    {
        return isPds() || isSequential();
    }

    public void setMissing()
    {
        this.isMissing = true;
    }

    public boolean isMissing()
    {
        return this.isMissing;
    }

    public CopyType getCopyType()
    {
        return copyType;
    }

    public void setCopyType(CopyType copyType)
    {
        this.copyType = copyType;
    }

    public void setDeleted()
    {
        this.isDeleted = true;
    }

    public boolean isDeleted()
    {
        return this.isDeleted;
    }

    @Override
    public int compareTo(ManifestContainer other)
    {
        // Compares source names only, so the target name, type and contents play no part in
        // ordering.
        return sourceContainerName.compareTo(other.getSourceContainerName());
    }

    @Override
    public String toString()
    {
        // isMissing and isDeleted are not part of this text.
        return "ManifestContainer{" +
                "sourceContainerName='" + sourceContainerName + '\'' +
                ", type='" + type + '\'' +
                ", targetContainerName='" + targetContainerName + '\'' +
                ", copyType='" + copyType + '\'' +
                ", deployType='" + deployType + '\'' +
                ", containerResources=" + containerResources +
                ", customerProperties=" + customerProperties +
                ", inputs=" + inputs +
                '}';
    }
}
