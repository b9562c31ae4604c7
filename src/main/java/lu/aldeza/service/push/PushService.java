package lu.aldeza.service.push;

import java.util.Date;

public interface PushService {
	void configurePushNotifications();
	
	boolean isPushEnabled();
	
	/**
	 * Add a local Notification
	 * @param fireDate
	 * @return Local Notification ID
	 */
	String addLocalNotification(Date fireDate);
	/**
	 * Same as the single-argument form, but the caller supplies the id instead of having one
	 * assigned.
	 */
	String addLocalNotification(Date fireDate, int localNotificationId);

	String removeLocalNotification(Integer id);
	
	void printLocalNotification(Integer id);
}
