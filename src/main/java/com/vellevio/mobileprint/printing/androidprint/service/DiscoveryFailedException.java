/*
 * Checked exception carrying a message and/or cause; its four constructors each pass their
 * arguments unchanged to Exception.
 */
package com.vellevio.mobileprint.printing.androidprint.service;

public class DiscoveryFailedException extends Exception
{
    public DiscoveryFailedException ()
    {
    }

    public DiscoveryFailedException (String message)
    {
        super(message);
    }

    public DiscoveryFailedException (Throwable cause)
    {
        super(cause);
    }

    public DiscoveryFailedException (String message, Throwable cause)
    {
        super(message, cause);
    }
}
