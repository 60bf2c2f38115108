/*
 * Static, process-wide fields that let screens share the current client and profile, the chosen
 * diary date, a family member id and running-state flags without passing them along.
 */
package com.peltatra.edelweiss;

import com.peltatra.edelweiss.models.Client;
import com.peltatra.edelweiss.models.Profile;

import java.util.Date;

public class Globals {
	public static Client client;
	public static Profile profile;
	public static Date diarySelectedDate;
	public static int  familyMemberId;
	public static boolean activityLive;

	public static String RUNNING_FILE_PATH = "";

	// whether the step service is running
	public static boolean stepServiceRunning;
}
