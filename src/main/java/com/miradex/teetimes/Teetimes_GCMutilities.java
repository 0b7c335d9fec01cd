/*
 * Holds shared constants for push messaging, with SERVER_URL built from Global.baseUrl. It
 * broadcasts a message under DISPLAY_MESSAGE_ACTION with the EXTRA_MESSAGE key.
 */
package com.miradex.teetimes;

import android.content.Context;
import android.content.Intent;

public final class Teetimes_GCMutilities {
	static final String DISPLAY_MESSAGE_ACTION="com.example.teetimesapp.DISPLAY_MESSAGE";
	static final String EXTRA_MESSAGE="message";
	static final String TAG="Teetimes GCM";
	static final String SENDER_ID="YOUR_GCM_SENDER_ID";
	static final String SERVER_URL=Global.baseUrl+"push_notification/";
	
	static void displayMessage(Context context,String message){
		
		// Any receiver registered for this action gets the text in the message extra.
		Intent intent=new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra(EXTRA_MESSAGE,message);
		context.sendBroadcast(intent);
		
	}

}
