/*
 * The copy modes a manifest container can specify.
 */
package com.ibm.urbancode.zos.deploy.xml.utils;

public enum CopyType
{
    TEXT, BINARY, EXEC
}
