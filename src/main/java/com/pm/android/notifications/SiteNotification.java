/*
 * Data model for a pushed site notification, filled from JSON by Gson in TryParse, with public
 * fields and matching accessors. Its NotificationType is either set explicitly or derived from the
 * event name. TryParse stores the derived type so later reads need not map it again. A parse
 * failure is logged and gives null instead of throwing.
 */
package com.pm.android.notifications;

import com.google.gson.Gson;
import com.pm.android.core.tracking.ErrorReporter;
import com.pm.android.di.Ioc;

import java.util.Map;

@SuppressWarnings({"unused", "Convert2Lambda", "FieldCanBeLocal"})
public class SiteNotification
{
	//region - Fields

	public String Identifier;
	public String Text;
	public int Badge;
	public NotificationEvent Event;
	public NotificationMember Recipient;
	public NotificationMember Sender;
	public Map<String, Object> payload;
	// Null until set; while it is null, getType maps the event again on every call.
	private NotificationType type;

	//endregion

	//region - Properties

	public String getIdentifier()
	{
		return Identifier;
	}

	public void setIdentifier(String identifier)
	{
		this.Identifier = identifier;
	}

	public String getText()
	{
		return Text;
	}

	public void setText(String text)
	{
		this.Text = text;
	}

	public int getBadge()
	{
		return Badge;
	}

	public void setBadge(int badge)
	{
		this.Badge = badge;
	}

	public NotificationEvent getEvent()
	{
		return Event;
	}

	public void setEvent(NotificationEvent event)
	{
		this.Event = event;
	}

	public NotificationMember getRecipient()
	{
		return Recipient;
	}

	public void setRecipient(NotificationMember recipient)
	{
		this.Recipient = recipient;
	}

	public NotificationMember getSender()
	{
		return Sender;
	}

	public void setSender(NotificationMember sender)
	{
		this.Sender = sender;
	}

	public Map<String, Object> getPayload()
	{
		return payload;
	}

	public void setPayload(Map<String, Object> payload)
	{
		this.payload = payload;
	}

	public NotificationType getType()
	{
		return type != null ? type : MapEventToNotificationType();
	}

	public void setType(NotificationType type)
	{
		this.type = type;
	}

	//endregion

	public static enum NotificationType
	{
		/**
		 * The event mapping never produces Favorite, PhotoComment, TodaysMatchesYes or PROMOTION;
		 * a notification gets these only through setType or a type value in the JSON.
		 */
		Unknown,
		Message,
		Flirt,
		ViewProfile,
		Favorite,
		Chat,
		PhotoLike,
		PhotoComment,
		BirthdayFlirt,
		TodaysMatchesYes,
		TodaysMatches,
        PROMOTION
	}

	// A non-static inner class, so each instance is tied to an enclosing SiteNotification.
	public class NotificationMember
	{
		public int MemberId;
		public String EncodedMemberId;
		public String Username;
		public String Gender;
		public String PhotoUrl;
		public int SiteId;
	}

	public static SiteNotification TryParse(String value)
	{
		SiteNotification notification = null;

		try
		{
			// Gson can fill the private type field straight from a type value in the JSON. Null or
			// empty input makes Gson return null, which is returned as it is.
			notification = Ioc.getInstance().get(Gson.class).fromJson(value, SiteNotification.class);

			if(notification != null && notification.type == null)
			{
				notification.type = notification.MapEventToNotificationType();
			}
		}
		catch (Exception ex)
		{
			// Any exception, including one from malformed JSON, is only logged, and the method
			// then returns null.
			ErrorReporter log = Ioc.getInstance().get(ErrorReporter.class);
			log.log("Exception trying to parse EventMessage: " + ex.getMessage());
		}

		return notification;
	}

	private NotificationType MapEventToNotificationType()
	{
		NotificationType type;

		if (Event == null || Event.Name == null)
		{
			type = NotificationType.Unknown;
		}
		else
		{
			// Names are matched exactly and case matters. Unlisted names, and a missing Event or
			// Name, map to Unknown.
			switch (Event.Name)
			{
				case "SendMessage":
					type = NotificationType.Message;
					break;
				case "SendFlirt":
				case "SendInterestedFlirt":
					type = NotificationType.Flirt;
					break;
				case "SendBirthdayFlirt":
					type = NotificationType.BirthdayFlirt;
					break;
				case "ViewProfile":
					type = NotificationType.ViewProfile;
					break;
				case "TodaysMatches":
					type = NotificationType.TodaysMatches;
					break;
				case "ChatRequest":
					type = NotificationType.Chat;
					break;
				case "LikePhoto":
					type = NotificationType.PhotoLike;
					break;
				default:
					type = NotificationType.Unknown;
					break;
			}
		}

		return type;
	}
}
