package com.raldanex.jniutils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class UrlOpener {

	public static void openUrl(String url, Context context) {

		if(!url.startsWith("http://") && !url.startsWith("https://"))
				url = "http://" + url;
		
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		context.startActivity(browserIntent);	
	}
}
