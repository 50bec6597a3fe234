/*
 * Response subtype holding a Setting whose push and email notification values are stored as
 * strings.
 */
package com.elvolia.oldmodels;

import com.elvolia.models.responcewraper.Response;

public class SettingModel extends Response {
	public Setting settingData;
	
	public class Setting{
	public String pushNotification;
	public String emailNotification;
	}
	
	
}
