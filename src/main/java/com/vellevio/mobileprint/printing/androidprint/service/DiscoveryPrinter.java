/*
 * A mutable bean filled field by field through setters. Nothing is validated, so each capability
 * stays null or 0 until it is set, and lists are held by reference.
 */
package com.vellevio.mobileprint.printing.androidprint.service;

import android.print.PrintAttributes;

import java.util.List;

/**
 * A printer found for Android's print framework with its capabilities: type 1 is a server printer, type 2 the
 * PDF-store printer.
 */
public class DiscoveryPrinter
{
    private int mType;
    private String mId;
    private String mName;
    /**
     * The caller's list is kept itself, so changes made after setResolutions show through
     * getResolutions. The same holds for the media sizes.
     */
    private List<PrintAttributes.Resolution> mResolutions;
    /**
     * Defaults are stored apart from the lists, and nothing checks that a default is one of the
     * listed entries.
     */
    private PrintAttributes.Resolution mDefaultResolution;
    private List<PrintAttributes.MediaSize> mMediaSizes;
    private PrintAttributes.MediaSize mDefaultMediaSize;
    /**
     * The available modes and the default mode are two independent ints, and nothing ties one to
     * the other.
     */
    private int mColorModes;
    private int mDefaultColorMode;
    /**
     * Stays null until setMargins is called; the getter returns whatever was set.
     */
    private PrintAttributes.Margins mMargins;

    public void setType (int type)
    {
        mType = type;
    }

    public String getId ()
    {
        return mId;
    }

    public void setId (String id)
    {
        mId = id;
    }

    public String getName ()
    {
        return mName;
    }

    public void setName (String name)
    {
        mName = name;
    }

    public List<PrintAttributes.Resolution> getResolutions ()
    {
        return mResolutions;
    }

    public void setResolutions (List<PrintAttributes.Resolution> resolutions)
    {
        mResolutions = resolutions;
    }

    public PrintAttributes.Resolution getDefaultResolution ()
    {
        return mDefaultResolution;
    }

    public void setDefaultResolution (PrintAttributes.Resolution defaultResolution)
    {
        mDefaultResolution = defaultResolution;
    }

    public List<PrintAttributes.MediaSize> getMediaSizes ()
    {
        return mMediaSizes;
    }

    public void setMediaSizes (List<PrintAttributes.MediaSize> mediaSizes)
    {
        mMediaSizes = mediaSizes;
    }

    public PrintAttributes.MediaSize getDefaultMediaSize ()
    {
        return mDefaultMediaSize;
    }

    public void setDefaultMediaSize (PrintAttributes.MediaSize defaultMediaSize)
    {
        mDefaultMediaSize = defaultMediaSize;
    }

    public int getColorModes ()
    {
        return mColorModes;
    }

    public void setColorModes (int colorModes)
    {
        mColorModes = colorModes;
    }

    public int getDefaultColorMode ()
    {
        return mDefaultColorMode;
    }

    public void setDefaultColorMode (int defaultColorMode)
    {
        mDefaultColorMode = defaultColorMode;
    }

    public PrintAttributes.Margins getMargins ()
    {
        return mMargins;
    }

    public void setMargins (PrintAttributes.Margins margins)
    {
        mMargins = margins;
    }
}
