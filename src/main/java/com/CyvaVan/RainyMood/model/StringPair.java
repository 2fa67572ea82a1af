/*
 * A plain mutable holder for a name string and a value string, with no behavior.
 */
package com.CyvaVan.RainyMood.model;

public final class StringPair
{
    public String name;
    public String value;
}
