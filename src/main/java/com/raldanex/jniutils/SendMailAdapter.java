/*
 * Opens a system chooser for composing an email, using the Activity kept by init, so sendEmail
 * must come after init.
 */
package com.raldanex.jniutils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class SendMailAdapter {
	private static SendMailAdapter instance = new SendMailAdapter();
	private Activity _activity;
	
	public static SendMailAdapter getInstance(){
    	return instance;
    }
	
	public void init(Activity activity){
		_activity = activity;		
	}
	
	public void sendEmail(String addresses, String subject, String text){
		Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		
		Intent selectorIntent = new Intent(Intent.ACTION_SENDTO);		
		// The recipient string goes into a mailto URI, so ACTION_SENDTO offers apps that handle
		// mailto, with subject and body carried as extras.
		selectorIntent.setData(Uri.fromParts("mailto", addresses, null));		
		selectorIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		selectorIntent.putExtra(Intent.EXTRA_TEXT, text);
		Intent chooserIntent = Intent.createChooser(selectorIntent, "Send Email");
		
		_activity.startActivity(chooserIntent);	
	}

}
