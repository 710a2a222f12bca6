/*
 * Event pairing a server notify reason with the localized message built for it; its message is
 * forwarded to InitActivity by the notification path.
 */
package com.vellevio.mobileprint.errorhandling;

public class NotificationEvent extends BasicEvent {
	private final String TAG = getClass().getSimpleName();
	
	/**
	 * Stays 0 when the no-argument constructor is used.
	 */
	private Long notifyReason = 0L;
	private String notifyMessage;
	
	public NotificationEvent() {
		super();
	}

	public NotificationEvent(Exception e, Long notifyReason, String notifyMessage) {
		super(e);
		this.notifyReason = notifyReason;
		this.notifyMessage = notifyMessage;
	}

	public Long getNotifyReason() {
		return notifyReason;
	}

	public String getNotifyMessage() {
		return notifyMessage;
	}
}
