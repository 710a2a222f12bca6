/*
 * Carries the server and user for which logon details are needed, plus two mutable flags: user
 * name fixed (default false) and password saving allowed (default true).
 */
package com.vellevio.android.httplibrary.exception;

public class LogonInformationNeeded extends LogonFailedException {

    private static final long serialVersionUID = -8651849643595196159L;
    private boolean _fUserFixed = false;
    private boolean _fPWSaveAllowed = true;
    private final String _daServer;
    private final String _daUser;

    /**
     * Implicitly calls LogonFailedException(), so the message is "could not logon" and the status
     * code stays 0.
     */
    public LogonInformationNeeded(String strServer, String strUser) {
        _daServer = strServer;
        _daUser = strUser;
    }

    public final boolean isUserFixed() {
        return _fUserFixed;
    }

    public final void setUserNameAsFixed(boolean fUserFixed) {
        _fUserFixed = fUserFixed;
    }

    public final boolean isPwSaveAllowed() {
        return _fPWSaveAllowed;
    }

    public final void setPwSaveAllow(boolean fPWSaveAllowed) {
        _fPWSaveAllowed = fPWSaveAllowed;
    }

    /**
     * Maps a null user to an empty string, while getServer applies no such default.
     */
    public String getUser() {
        return (_daUser == null) ? "" : _daUser;
    }

    public String getServer() {
        return _daServer;
    }
}
