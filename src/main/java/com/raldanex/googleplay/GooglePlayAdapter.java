/*
 * Bridges requests from native code to Google Play Games leaderboards and achievements, and
 * reports results back through JNIGooglePlay callbacks. HandleRequest stores a resource name, a
 * value string and an action code as pending state. It runs processExternalAction at once when the
 * user is signed in; otherwise onSignInSucceeded runs it after sign-in. Every entry point first
 * goes through checkGooglePlay, which queries Play Services availability once and caches the
 * answer in static flags. Work that opens screens or shows UI is posted to
 * AppActivity.handlerWrapper, and the activity must forward onStart, onResume and onActivityResult
 * so GameHelper can track its session.
 */
package com.raldanex.googleplay;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.raldanex.jni.JNIGooglePlay;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.example.games.basegameutils.GameHelper;
import com.google.example.games.basegameutils.GameHelper.GameHelperListener;

import org.cocos2dx.cpp.AppActivity;

import java.util.Random;

public class GooglePlayAdapter implements GameHelperListener {
	
	
	/**
	 * Action codes shared with native callers of HandleRequest. NO_ACTION means nothing is pending
	 * and stops processing.
	 */
	private static final int NO_ACTION = 0;
	public static final int SHOW_LEADERBOARD = 1;
	public static final int SHOW_ACHIEVEMENTS = 2;
	public static final int SEND_ACHIEVEMENTS = 3;
	public static final int SEND_SCORE = 4;
	public static final int GET_PLAYER_RANK = 5;
	public static final int GET_PLAYER_RANK_FORCE = 6;
	
	/**
	 * Request code used when opening the achievements screen. onActivityResult reacts to
	 * cancellation only under this code, not under SHOW_LEADERBOARD, which the leaderboard screen
	 * uses.
	 */
	private static final int GOOGLE_PLAY_RES = 981236;

	/**
	 * Set by Init. Each Init call builds a new adapter and replaces both this field and the static
	 * activity.
	 */
	public static GooglePlayAdapter gplayInstance = null;
	static AppActivity mActivity;	
	
	
	/**
	 * Cache for checkGooglePlay: the first flag records that availability was queried, and the
	 * second holds the answer. Play Services is therefore checked at most once per process.
	 */
	static boolean googlePlayServiceChecked = false;	
	static boolean googlePlayServiceStatusOk = false;
	
	/**
	 * Set once connectGooglePlay starts a sign-in, so the next onResume retries sign-in and later
	 * reports failure if the user is still signed out.
	 */
	Boolean reinit_googlePlay_onResume = false;	
	/**
	 * Pending request filled in by HandleRequest: the leaderboard resource name, and the value
	 * string (a score or a list of achievement names).
	 */
	private String _pendingCategory = "";
	String _pendingValueStr = "";
	
	private int _pendingAction = NO_ACTION;
	
	protected GameHelper mHelper;
    protected int mRequestedClients = GameHelper.CLIENT_GAMES;
    
    
	/**
	 * Builds the GameHelper for the games client and registers this adapter as its listener, so
	 * sign-in results arrive in onSignInSucceeded and onSignInFailed.
	 */
	public GooglePlayAdapter(AppActivity mainActivity)
	{
		super();
		mActivity = mainActivity;
			
      if(mHelper == null)
      {
          mHelper = new GameHelper(mActivity, mRequestedClients);
          mHelper.enableDebugLog(true);
      }
      mHelper.setup(this);
		
	} 
	
	public static void Init(AppActivity mainActivity)
	{
		gplayInstance = new GooglePlayAdapter(mainActivity);
		
	}
	
	/**
	 * Submits the pending score, then loads the current player's all-time public rank. A failed
	 * submit reports failure, but the rank is still loaded afterwards.
	 */
	private void GetPlayerRank()
	{ 
		if(checkGooglePlay()==false)
			return;
		
		String leadersbordID = getStringResourceByName( _pendingCategory );
		int valueForSend = Integer.parseInt(_pendingValueStr);
		Log.v("AndroidLog","SendScore: " + leadersbordID + " : " + valueForSend);		
		try
		{			
			Games.Leaderboards.submitScore( mHelper.getApiClient(), leadersbordID , valueForSend);
		}
		catch(IllegalStateException ex)
		{
			JNIGooglePlay.nativeOnRequsetFailed();
		}
		
		
		Games.Leaderboards.loadCurrentPlayerLeaderboardScore(mHelper.getApiClient(),
                leadersbordID,	
                LeaderboardVariant.TIME_SPAN_ALL_TIME,
                LeaderboardVariant.COLLECTION_PUBLIC ).setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
         	
				@Override
				public void onResult(Leaderboards.LoadPlayerScoreResult result) {
					if(result==null || result.getStatus().getStatusCode() != GamesStatusCodes.STATUS_OK)
					{
						JNIGooglePlay.nativeOnRequsetFailed();
						return;
					}	
					if( result.getScore() == null)
					{
						JNIGooglePlay.nativeOnRequsetFailed();
						return;
					}
					
					long rankValue = result.getScore().getRank();										
					// The offset lies between -5 and 4. Ranks above 100 are shifted by it, so rank
					// 150 becomes a value from 145 to 154; ranks up to 100 pass unchanged.
					int rand =(new Random()).nextInt(10)-5;					
					if(rankValue > 100)
					{
						rankValue = rankValue + rand;
					}
					// A zero or negative rank is clamped to 1 before it goes to native code.
					if(rankValue<=0)
					{
						rankValue = 1;
					}
					
					Log.v("AndroidLog", "generated error  " + rand );
					Log.v("AndroidLog", "getted rank  " + rankValue );
					
					JNIGooglePlay.nativeOnSendRank( (int)rankValue );
				}});
	}
	
	/**
	 * Submits the pending value as a score without reporting success or failure to native code.
	 * _pendingValueStr must hold a decimal int, or parseInt throws NumberFormatException.
	 */
	private void SendScore()
	{
		if( checkGooglePlay() == false)
		{
			return;
		}
		String leadersbordID = getStringResourceByName( _pendingCategory );
		int valueForSend = Integer.parseInt(_pendingValueStr);
				
		Log.v("AndroidLog","SendScore: " + leadersbordID + " : " + valueForSend);		
		try
		{
			Games.Leaderboards.submitScore( mHelper.getApiClient(), leadersbordID , valueForSend);
		}
		catch(IllegalStateException ex)
		{
			
		}
	}

	private void ShowAchievments()
	{
		if(checkGooglePlay()==false)
			return;
		Log.v("AndroidLog","ShowAchievments");

			// Copied to a final local because the runnable runs later, and the next request may
			// overwrite _pendingValueStr before then.
			final String pendingValueStr = _pendingValueStr;
			final Runnable runnable = new Runnable() {
				@Override
				public void run() {

					// The value is a semicolon-separated list of achievement resource names. For
					// "a;;b" the empty piece is skipped and a and b are unlocked, each reported
					// back by name when its unlock succeeds.
					for(final String key: pendingValueStr.split(";"))
					{
						
						if( key.length() <= 0)
						{
							continue;
						}
						

						final String achievId = getStringResourceByName(key);
						
						Log.d("AndroidLog", "AchievId: " + achievId);
						try
						{
							Games.Achievements.unlockImmediate(mHelper.getApiClient(), achievId)
							.setResultCallback(new ResultCallback<Achievements.UpdateAchievementResult>() {

								@Override
								public void onResult(
										Achievements.UpdateAchievementResult result) {
									if (result
											.getStatus()
											.getStatusCode() == GamesStatusCodes.STATUS_OK) {
										JNIGooglePlay.nativeOnAchievUnlocked(key);
										Log.d("AndroidLog", "nativeOnAchievUnlocked: " + key);
									}

								}
							});
						}catch(IllegalStateException ex)
	    				{
	    					
	    				}
					}

					// The achievements screen opens once the unlock requests are issued, without
					// waiting for their results.
					mActivity.startActivityForResult(
					        Games.Achievements.getAchievementsIntent(mHelper.getApiClient())
					        ,GOOGLE_PLAY_RES);

				}
			};

			AppActivity.handlerWrapper.post(runnable);


		// Completion is reported as soon as the work is posted, before the runnable has run.
		JNIGooglePlay.nativeOnRequestComplete();
		
	}
	
	private void ShowLeadersboard()
	{	
		if(checkGooglePlay()==false)
			return;
		
		final String leadersbordID = getStringResourceByName( _pendingCategory );
		final int valueForSend = Integer.parseInt(_pendingValueStr);
				
		Log.v("AndroidLog","ShowLeadersboard: " + leadersbordID + " : " + valueForSend);		



		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try
				{
					// The score is submitted just before the leaderboard screen opens, so the
					// screen can include it.
					Games.Leaderboards.submitScore( mHelper.getApiClient(), leadersbordID , valueForSend);
				}
				catch(IllegalStateException ex)
				{
					 
				}
				
				mActivity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(
						mHelper.getApiClient(), leadersbordID), SHOW_LEADERBOARD);
			}
		};

		AppActivity.handlerWrapper.post(runnable);
		JNIGooglePlay.nativeOnRequestComplete();
	}
	
	
	private void SubmitAchievment()
	{
		if(checkGooglePlay()==false)
			return;
		
		// Here the value string, not the category, names the achievement resource.
		final String valeForSend = getStringResourceByName( _pendingValueStr );
		
		Log.v("AndroidLog", "SubmitAchiv " + valeForSend);
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {

				try
	        	{
					Games.Achievements.unlock(mHelper.getApiClient(), valeForSend);
	        	}
	        	catch(IllegalStateException ex)
	        	{
					 
	        	}
			} };
			
			AppActivity.handlerWrapper.post(runnable);
	}
	
	/**
	 * Returns whether Play Services is available, querying only on the first call. When it isn't
	 * available, every call tells native code the user is not signed in and the request failed,
	 * and the first call also posts a toast.
	 */
	private boolean checkGooglePlay()
	{
		if(googlePlayServiceChecked == true)
		{
			if( googlePlayServiceStatusOk == false)
			{
				JNIGooglePlay.nativeOnUserNotSigned();
				JNIGooglePlay.nativeOnRequsetFailed();
			}
			return googlePlayServiceStatusOk;
		}
		else
		{
			googlePlayServiceChecked = true;
			if( GooglePlayServicesUtil.isGooglePlayServicesAvailable(mActivity.getBaseContext())
						== ConnectionResult.SUCCESS)
			{
				googlePlayServiceStatusOk = true;
				return true;
			}
			else
			{
				googlePlayServiceStatusOk = false;
				
				JNIGooglePlay.nativeOnUserNotSigned();
				JNIGooglePlay.nativeOnRequsetFailed();
				
				Runnable r = new Runnable() {
					
					@Override
					public void run() {

		    				Toast.makeText(mActivity.getApplicationContext(), "Please install or update Google Play Services on your phone.", Toast.LENGTH_SHORT).show();
						
					}
				};
				
				AppActivity.handlerWrapper.post(r);
				
				return false;
			}
		}		
	}
	
	/**
	 * Rebuilds the helper on the handler thread rather than reusing it, and sets
	 * reinit_googlePlay_onResume so onResume follows up after the sign-in UI returns.
	 */
	private void connectGooglePlay()
	{
		if(checkGooglePlay()==false)
			return;
		
		
		
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// Stops the old helper and builds a new one, then asks the user to sign in.
				mHelper.onStop();
				mHelper = new GameHelper(mActivity,mRequestedClients);
				mHelper.enableDebugLog(true);
				mHelper.setup(GooglePlayAdapter.this);
				mHelper.beginUserInitiatedSignIn();
				
				reinit_googlePlay_onResume = true;
				
		}};
		
		AppActivity.handlerWrapper.post(runnable);	
	}
	
	private void connectIfNot()
	{
		if(checkGooglePlay()==false)
			return;
		// Starts sign-in only when the helper is not already signed in.
		if( mHelper.isSignedIn() == false )
		{
			connectGooglePlay();
		}
	}
	
	
	 /**
     * get string resource by name, empty if there is none
     */
    final String getStringResourceByName(String aString)
    {
    	String myString = "";
    	Log.v("AndroidLog", ">> try get res: " + aString);    	
    	Resources resources = mActivity.getResources();
    	// getIdentifier returns 0 when the app package has no string resource by that name, so an
    	// unknown name yields an empty string.
    	int resourceId = mActivity.getResources().getIdentifier(aString, "string", mActivity.getPackageName());
    	if(resourceId == 0)
    	{
    		return myString;
    	};
    	CharSequence res = resources.getText(resourceId);
    	myString = (String) res;
    	return myString;
    }    
    
    /**
     * Runs the pending action once and then clears it, so a later onSignInSucceeded doesn't repeat
     * it. GET_PLAYER_RANK_FORCE takes the same path as GET_PLAYER_RANK.
     */
    private void processExternalAction()
    {
    	
    	if(checkGooglePlay()==false)
			return;
    	
    	switch(_pendingAction)
		{
			case SHOW_LEADERBOARD:
				ShowLeadersboard();
			break;
				
			case SHOW_ACHIEVEMENTS:
				ShowAchievments();
			break;
				
			case SEND_ACHIEVEMENTS:
				SubmitAchievment();
			break;
			
			case SEND_SCORE:
				SendScore();
			break;
			
			case GET_PLAYER_RANK:
				GetPlayerRank();
			break;
			
			case GET_PLAYER_RANK_FORCE:
				GetPlayerRank();
			break;

			default:
			break;
		}
		
		_pendingAction = NO_ACTION;
    }
	
    /**
     * lid is the leaderboard or achievement resource name, data the value string, and action one
     * of the codes above. Any other code leaves nothing pending, and the method returns.
     */
    public void HandleRequest(String lid, String data, int action) 
	{
    	if(checkGooglePlay()==false)
 			return;
		
    	_pendingAction = NO_ACTION;
    	//set current data to pending
		_pendingValueStr = data;
		_pendingCategory = lid;

		Log.d("AndroidLog", ">> lid : " + lid + " >> data: " + data + " >>" + action);			

		
		// Showing a screen and the forced rank request start sign-in if needed. Sending
		// achievements or scores, and the plain rank request, run only when already signed in;
		// otherwise they wait for a later sign-in.
		switch (action) {

		case SHOW_LEADERBOARD:
			_pendingAction = SHOW_LEADERBOARD;
			connectIfNot();		
		break;
		
		case SHOW_ACHIEVEMENTS:
			_pendingAction = SHOW_ACHIEVEMENTS;
			connectIfNot();
		break;
		
		case SEND_ACHIEVEMENTS:
			_pendingAction = SEND_ACHIEVEMENTS;
		break;
		
		case SEND_SCORE:
			_pendingAction = SEND_SCORE;
		break;
		
		case GET_PLAYER_RANK:
			// When signed out, the plain rank request reports failure at once, yet it stays
			// pending and still runs if sign-in later succeeds.
			if(mHelper.isSignedIn()==false)
			{
				JNIGooglePlay.nativeOnRequsetFailed();
			}			
			_pendingAction = GET_PLAYER_RANK;
		break;
		
		case GET_PLAYER_RANK_FORCE:
			// Stored as GET_PLAYER_RANK, so from here on the forced and plain requests are
			// processed alike.
			_pendingAction = GET_PLAYER_RANK;
			connectIfNot();
		break;
		

		default:
		break;
		}		
		
		if( _pendingAction == NO_ACTION)
		{
			return;
		}
		
		// When signed out, the action stays pending for onSignInSucceeded.
		if(mHelper.isSignedIn())
		{
			processExternalAction();
		}		
	} 
   
    
	public void onStart()
	{
		// Must be called from the activity's onStart so GameHelper can connect.
		mHelper.onStart(mActivity);
	}
	
	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
		Log.d("AndroidLog","GooglepLayAdapter::onActivityResult:: "+ responseCode );
		// Cancelling the achievements screen cancels the pending resume retry and tells native
		// code the user is not signed in.
		if (requestCode==GOOGLE_PLAY_RES && responseCode == Activity.RESULT_CANCELED )
		{
			reinit_googlePlay_onResume = false;
			JNIGooglePlay.nativeOnUserNotSigned();			
		}
		
	}
	
	public void onResume()
	{
		
		if( !checkGooglePlay() )
			return;
		
		
		// Both Handlers belong to the calling thread's looper, so the delayed work runs back on
		// that thread. After 4 seconds the helper is rebuilt and sign-in restarts; after 10
		// seconds, failure is reported if the user is still not signed in.
		if( reinit_googlePlay_onResume == true )
		{
			// Cleared first, so the retry happens once for each connectGooglePlay.
			reinit_googlePlay_onResume = false;
			final Handler handler = new Handler();



			new Thread(new Runnable() {
				public void run() {
					try {
						Thread.sleep(4000);
					} catch (InterruptedException e) {

					}
					handler.post(new Runnable() {
						public void run() {


							Log.d("AndroidLog", "isGooglePlayServiceAvilable != SUCCESS");
							mHelper.onStop();
							mHelper = new GameHelper(mActivity, mRequestedClients);
							mHelper.enableDebugLog(true);
							mHelper.setup(GooglePlayAdapter.this);


							mHelper.beginUserInitiatedSignIn();
						}
					});
				}
			}).start();



			final Handler handler1 = new Handler();
			new Thread(new Runnable() {
				public void run() {
					try {
						Thread.sleep(10000);
					} catch (InterruptedException e) {

					}
					handler1.post(new Runnable() {
						public void run() {
							Log.d("AndroidLog", "Finate");

							if (mHelper.isSignedIn() == false) {
								JNIGooglePlay.nativeOnRequsetFailed();
							}

						}
					});
				}
			}).start();


		}
	}
	
	@Override
	public void onSignInFailed() {
		Log.v("AndroidLog","google play sign fails");
		JNIGooglePlay.nativeOnUserNotSigned();	
		JNIGooglePlay.nativeOnRequsetFailed();
	}
	@Override
	public void onSignInSucceeded() {
		Log.v("AndroidLog","google play sign succes");

        // Runs a request that was stored while signed out. Completion is reported to native code
        // whether or not a request was pending.
        if(_pendingAction != NO_ACTION)
        {
            Log.v("AndroidLog","processExternalAction after SigInCallback");
        	processExternalAction();
        }
        
        JNIGooglePlay.nativeOnRequestComplete();
        
	}
}
