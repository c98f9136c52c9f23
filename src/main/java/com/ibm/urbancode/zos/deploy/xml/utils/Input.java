/*
 * Holds one input of an inputs list. The name is fixed at construction, while version, url and
 * compileType start null and change only through their setters, so a reader may see null for any
 * of those three.
 */
package com.ibm.urbancode.zos.deploy.xml.utils;

/**
 * One input entry of an inputs list, as read from an input element.
 */
public class Input
{
    private final String name;
    private String version;
    private String url;
    private String compileType;

    public Input(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public String getVersion()
    {
        return version;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public String getCompileType()
    {
        return compileType;
    }

    public void setCompileType(String compileType)
    {
        this.compileType = compileType;
    }
}
