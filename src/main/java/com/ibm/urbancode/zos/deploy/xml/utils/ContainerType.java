/*
 * The four kinds of container a manifest entry can describe.
 */
package com.ibm.urbancode.zos.deploy.xml.utils;

public enum ContainerType
{
    PDS, SEQUENTIAL, GENERIC, DIRECTORY
}
