/*
 * Groups Input entries under a single URL, keeping them in the order they were added.
 */
package com.ibm.urbancode.zos.deploy.xml.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

public class Inputs
{
    private final List<Input> inputs = new ArrayList<>();
    private final String url;

    public Inputs(String url)
    {
        this.url = url;
    }

    /**
     * Each call returns a new stream over the list, and the list cannot be changed through it.
     */
    public Stream<Input> getInputs()
    {
        return inputs.stream();
    }

    public void addInput(Input input)
    {
        inputs.add(input);
    }

    public String getUrl()
    {
        return url;
    }
}
