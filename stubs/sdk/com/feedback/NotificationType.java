package com.feedback;

/**
 * Plain stand-in for the feedback SDK's ways of telling about a new reply.
 */
public enum NotificationType
{
	AlertDialog, NotificationBar
}
