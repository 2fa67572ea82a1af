/*
 * Holds one sound entry, its display name and its file reference, either of which may be null
 * after parsing.
 */
package com.CyvaVan.RainyMood.model.scene;

public final class Sound
{
    public String soundFile;
    public String soundName;
}
