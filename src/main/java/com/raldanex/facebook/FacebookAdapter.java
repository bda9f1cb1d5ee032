/*
 * Connects native code, through JNIFacebook, to the Facebook Android SDK session for login, wall
 * posts, app requests and the friends list, and reports each outcome back through JNIFacebook
 * native callbacks. Each public entry point records its work in _pendingAction, plus the request
 * fields, and runs it at once when the active session is opened; otherwise it calls loginFacebook,
 * and loginCallback resumes the recorded action once the session opens or reports failure if login
 * fails. The host activity must call init first and then forward onResume, onSaveInstanceState,
 * onStart, onStop and onActivityResult, because _activity and _uiHelper are assigned only in init.
 * _facebookHadnling marks a running operation: startHandling sets it, the completion paths clear
 * it, and onActivityResult ends it by force after repeated or cancelled results. Dialogs and graph
 * requests are started on the UI thread through runOnUiThread, and their results arrive
 * asynchronously.
 */
package com.raldanex.facebook;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.WindowManager;

import com.raldanex.jni.JNIFacebook;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.LoggingBehavior;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.Session.StatusCallback;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.FacebookDialog.PendingCall;
import com.facebook.widget.WebDialog;
import com.facebook.widget.WebDialog.OnCompleteListener;

import org.json.JSONArray;
import org.json.JSONException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FacebookAdapter 
{
    /**
     * Set when loginCallback sees a state that is neither opened nor login-failed; onResume then
     * reattaches requestPermissionsCallback and retries login, and stopHandlingForce clears it so
     * no retry happens.
     */
    boolean _reinitLoginOnResume = false;
    
    /**
     * True while an operation begun by startHandling is running; the completion paths and
     * stopHandlingForce clear it, and onActivityResult counts results only while it is set.
     */
    public boolean _facebookHadnling = false;
   
    /**
     * Attached to the session in place of loginCallback when login stops in an intermediate state,
     * and attached again in onResume before login is retried.
     */
    StatusCallback requestPermissionsCallback = new StatusCallback() 
    {
        @Override
        public void call(Session session, SessionState state, Exception exception)
        {
            if (session == null)
            {
                session.removeCallback(this);
                
                if ( exception == null )
                {
                    handlePendingAction();
                }
            } 
        }
    };
    
    private static final int NO_ACTION = 0;
    private static final int POST_ON_WALL = 1;
    private static final int REQUEST_FRIENDS = 3;
    private static final int FRIENDS_LIST = 4;
    private static final String POST_PERMISSION = "publish_actions";

    /**
     * Static guard that makes loginFacebook ignore repeated calls; only loginCallback clears it,
     * whatever state it receives.
     */
    static boolean loginInProgress = false;
    
    /**
     * Holds one action at a time, so a newer request overwrites an older one still waiting for
     * login; ResetPendingActions returns it to NO_ACTION after it runs or fails.
     */
    int _pendingAction = NO_ACTION;
    WallPostData _pendingPostData = null;
    
    /**
     * Set just before the native share dialog is presented, so the dialog callbacks in
     * onActivityResult report a posting result only for that dialog; both callbacks clear it.
     */
    static boolean _postingResultCallback = false;
    /**
     * These static fields keep the arguments of the latest sendRequestToFriends call so the
     * request can be replayed unchanged after login.
     */
    static String _friendsRequsetIds = "";
    static String _friendsRequsetTitle = "";
    static String _friendsRequsetText = "";
    static String _friendsRequsetAction = "";
    static String _friendsRequsetObject = "";
    
    /**
     * Counts activity results received while _facebookHadnling is set; once it passes 3,
     * onActivityResult ends the operation through stopHandlingForce.
     */
    private static int _facebookActivityResultCounter = 0; 
    
    /**
     * Eagerly created shared instance; native code and the activity reach the adapter through
     * getInstance.
     */
    private static FacebookAdapter instance = new FacebookAdapter();
    
    public static String jsonJniString = "";
    
    static public FacebookAdapter getInstance()
    {
        return instance;
    }
      
    /**
     * Runs the recorded action and then resets it, so one recording runs at most once; the
     * REQUEST_FRIENDS replay stores the request fields and the action again, and the reset that
     * follows clears the action.
     */
    final void handlePendingAction() 
    {
        switch (_pendingAction) 
        {
            case POST_ON_WALL:
                processPostOnWall();
            break;
                
            case REQUEST_FRIENDS:
                sendRequestToFriends(_friendsRequsetIds, _friendsRequsetTitle, _friendsRequsetText, _friendsRequsetAction, _friendsRequsetObject);
            break;
            
            case FRIENDS_LIST:
                processRequestFriendsList();
            break;
                
            case NO_ACTION:
            default:
            break;
        }
        
        ResetPendingActions();
    }
    
    /**
     * Sends a /me request only for a non-null, opened session, and reports the access token and
     * user id to native code; if the session is null or not opened, nothing is sent and native
     * code gets no callback.
     */
    final void ProcessLoginData(final Session session)
    {
        Request request = null;
        
        if (session != null) 
        {
            if ( session.isOpened() )
            {
                request = Request.newMeRequest(session, new Request.GraphUserCallback() 
                {    
                    @Override
                    public void onCompleted(GraphUser user, Response response) 
                    {                                
                        // Drops a response that belongs to a session that is no longer the active
                        // one, and a null user, without notifying native code.
                        if (session == Session.getActiveSession()) 
                        {
                            if (user != null) 
                            {
                                Log.d("AndroidLog", "Facebook user:" + user.getId());
                                JNIFacebook.nativeOnLoginCompleted(session.getAccessToken(), user.getId());
                            }
                        }
                    }
                });
            }
        }
        
        if ( request != null )
        {
            // The single /me request is sent as a one-element batch and completes asynchronously
            // in the callback above.
            ArrayList<Request> requsets = new ArrayList<Request>();
            requsets.add(request);            
            Request.executeBatchAsync(requsets);			
        }
    }
    
    private Session.StatusCallback loginCallback = new Session.StatusCallback() 
    {
        @Override
        public void call(Session session, SessionState state, Exception exception) 
        {      
            // Every callback clears the guard, whatever the state, so loginFacebook can be called
            // again after success, failure or an intermediate state.
            loginInProgress = false;
            
            Log.d("AndroidLog", "loginCallback");

            if ( session == null )
            {
                Log.d("AndroidLog", "unexepected behaivour");
                return;
            }
            
            if ( exception != null )
                Log.d("AndroidLog", "exception: " + exception.toString());
                    
            Log.d("AndroidLog", "session: " + session.toString());
            
            if ( session.getState() == SessionState.OPENED
           	 || session.getState() == SessionState.OPENED_TOKEN_UPDATED )
           	{
            	Log.d("AndroidLog", "session opened");
            	// Detaching here keeps later state changes on the same session, such as a token
            	// update, from replaying the pending action a second time.
            	session.removeCallback(this);
            	
                // Deletes the user's outstanding app requests once per process before the pending
                // action runs.
                clearAllRequests();
            	
            	// NO_ACTION means a plain login, which reports the user data; the other cases
            	// rerun the entry point, which now finds the session opened and does the work
            	// directly.
            	switch (_pendingAction) 
                {
                    case NO_ACTION: ProcessLoginData(session);
                                    _facebookHadnling = false;
                                    Log.d("AndroidLog", "session nativeOnLoginCompleted");
                    break;
                        
                    // postOnWallFacebook records POST_ON_WALL again, and the reset below clears
                    // it; the dialog reads _pendingPostData, so clearing the action does not
                    // change what gets posted.
                    case POST_ON_WALL: postOnWallFacebook(_pendingPostData);
                                       Log.d("AndroidLog", "session post on wall");
                    break;
                    
                    case REQUEST_FRIENDS: sendRequestToFriends(_friendsRequsetIds, _friendsRequsetTitle, _friendsRequsetText, _friendsRequsetAction, _friendsRequsetObject);
                                          Log.d("AndroidLog", "session REQUEST_FRIENDS");
                    break;
                    
                    // requestFriendsList sets FRIENDS_LIST and, with the session opened, goes
                    // straight to processRequestFriendsList.
                    case FRIENDS_LIST: requestFriendsList();
                    				   Log.d("AndroidLog", "session request friends list");
                    break;
                    
                    default:
                    break;
                }
               
            	ResetPendingActions();
           	}
           	else if ( session.getState() == SessionState.CLOSED_LOGIN_FAILED )
           	{
           		Log.d("AndroidLog", "session CLOSED_LOGIN_FAILED");
           		session.removeCallback(this);
           		
           		// Only a plain login and a wall post report failure to native code; a pending
           		// friends request or friends list falls to default and is only reset.
           		switch ( _pendingAction )
           		{
           		    case NO_ACTION: Log.d("AndroidLog", "nativeOnLoginFailed CLOSED_LOGIN_FAILED");
                                    JNIFacebook.nativeOnLoginFailed();
                                    _facebookHadnling = false;
                    break;
                    
                    case POST_ON_WALL: JNIFacebook.nativeOnPostingFailed();
                                       Log.d("AndroidLog", "nativeOnPostingFailed CLOSED_LOGIN_FAILED");
                                       _facebookHadnling = false;
                    break;
           		    
           		    default:
                    break;
           		}
                        		
           		ResetPendingActions();
           	}
            else
            {
                Log.d("AndroidLog", "OPENING SESSION STATE - need add again callback ");
                
                // Swaps callbacks so requestPermissionsCallback, not this one, hears later changes
                // on this session, and flags onResume to retry login.
                session.removeCallback(this);
                session.addCallback(requestPermissionsCallback);
                
                _reinitLoginOnResume = true;
            }
        }
    };
    
    /**
     * Created in init and driven by the lifecycle forwards; it also tracks the native share
     * dialog's pending call.
     */
    public UiLifecycleHelper _uiHelper;
    Activity _activity;
    
    public void ResetPendingActions()
    {
        Log.d("AndroidLog", "FacebookAdapter: ResetPendingActions");        
        _pendingAction = NO_ACTION;
        
    }
    
    /**
     * Static and set only after a listing has been parsed, so a failed or unreadable listing is
     * tried again on the next opened session.
     */
    static boolean clearedOnce = false;
    
    /**
     * Lists the user's app requests on the UI thread and deletes each one; it needs init to have
     * set _activity and an active session to exist.
     */
    public void clearAllRequests()
    {
        if ( clearedOnce == false )
        {
            if( Session.getActiveSession().isOpened() )
            {
                _activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run() 
                    {
                        Request request = Request.newGraphPathRequest(Session.getActiveSession(), "/me/apprequests", null);
                        
                        Request.Callback calllback = new Request.Callback() {
                            
                            @Override
                            public void onCompleted(Response response) 
                            {
                                try
                                {
                                    // Expects a "data" array of objects that each carry an "id";
                                    // every id gets its own asynchronous DELETE request.
                                    JSONArray nestedObjects = response.getGraphObject().getInnerJSONObject().getJSONArray("data");
                                    
                                    for (int i = 0; i < nestedObjects.length(); i++) 
                                    {
                                        String requestId = nestedObjects.getJSONObject(i).getString("id");
                                        
                                        Log.d("AndroidLog", "Facebook request to delete: " +requestId);
                                        
                                        Request deleteRequest = new Request(Session.getActiveSession(), requestId, null, HttpMethod.DELETE, null);
                                        Request.executeBatchAsync(deleteRequest);
                                    }
                                    
                                    // A missing graph object or "data" array lands in the catch
                                    // blocks below, which leave clearedOnce false so the cleanup
                                    // runs again later.
                                    clearedOnce = true;
                                }
                                catch ( JSONException e )
                                {
                                    
                                }
                                catch ( NullPointerException e )
                                {
                                    
                                }
                            }
                        };
                        
                        request.setCallback(calllback);
                        request.executeAsync();
                     }
                });
            }
        }
    }
    
    
  
	/**
	 * Must run before any other method, since it sets _activity and creates _uiHelper; it also
	 * prepares the active session.
	 */
	public void init(Activity activity, Bundle savedInstanceState)
    {
        _activity = activity;
        _uiHelper = new UiLifecycleHelper(_activity, null);
        _uiHelper.onCreate(savedInstanceState);
        
        Settings.setPlatformCompatibilityEnabled(true);
        
        Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);
        
        {
            Session session = Session.getActiveSession();
            
            // Only when no active session exists: restore one from the saved bundle, or else
            // create a new one, and open it for reading straight away if it loaded a cached token.
            if (session == null) 
            {
                if (savedInstanceState != null) 
                {
                    Log.d("AndroidLog", "Facebook: session restored");
                    
                    session = Session.restoreSession(activity, null, null, savedInstanceState);
                }
                if (session == null) 
                {
                    Log.d("AndroidLog", "Facebook: session restored failed");
                    
                    session = new Session(activity);
                }
                Session.setActiveSession(session);
                if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) 
                {
                    session.openForRead(new Session.OpenRequest(activity));
                }
            }  
        }

        // With login UI disabled this opens a session only from a cached token, without showing
        // UI; loginCallback is registered so a silent open still reports the login data.
        Session.openActiveSession(_activity, false, loginCallback);
    }

    /**
     * Checks for the Facebook app's package; a NameNotFoundException means it is not installed, so
     * the method returns false.
     */
    public boolean isAppInstalled()
    {
        PackageManager pm = _activity.getPackageManager();
        boolean app_installed = false;
        try
        {
            pm.getPackageInfo("com.facebook.katana", PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            app_installed = false;
        }
        return app_installed;
    }
    
    /**
     * A session that is neither opened nor closed, for example just created, is opened in place;
     * an opened or closed one goes through openActiveSession with login UI allowed, and
     * loginCallback receives the result in both cases.
     */
    public void loginFacebook()
    {
        if (!loginInProgress)
        {
            loginInProgress = true;
            
            Session session = Session.getActiveSession();
            
            if (!session.isOpened() && !session.isClosed()) 
            {
                session.openForRead(new Session.OpenRequest(_activity).setCallback(loginCallback));
            } 
            else 
            {
                Session.openActiveSession(_activity, true, loginCallback);
            }
        }
    }
    
    /**
     * Clears the cached token so the next login prompts again; native code receives no callback
     * from here.
     */
    public void logoutFacebook()
    {
        Session session = Session.getActiveSession();
        
        if (!session.isClosed()) 
        {
            session.closeAndClearTokenInformation();
        }
    }
    
    /**
     * The UI helper first routes native share dialog results to the callbacks below, then the
     * session gets the same result so a login activity can drive loginCallback.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        _uiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() 
        {            
            @Override
            public void onError(PendingCall pendingCall, Exception error, Bundle data) 
            {
                if (_postingResultCallback)
                {
                    _facebookHadnling = false;
                    
                    JNIFacebook.nativeOnPostingFailed();
                }                
                
                _postingResultCallback = false;
            }
            
            @Override
            public void onComplete(PendingCall pendingCall, Bundle data) 
            {
                if (_postingResultCallback)
                {
                    // The share dialog reports a cancel as the completion gesture "cancel", which
                    // counts as a failed post; any other completion counts as success.
                    if ( data.getString("com.facebook.platform.extra.COMPLETION_GESTURE").equals("cancel"))
                        JNIFacebook.nativeOnPostingFailed();
                    else
                        JNIFacebook.nativeOnPostingCompleted();
                    
                    _facebookHadnling = false;
                }                
                
                _postingResultCallback = false;
            }
        });
        
        Session.getActiveSession().onActivityResult(_activity, requestCode, resultCode, data);
        
        // While handling, each result raises the counter and a result outside handling resets it
        // to 0; for example, the fourth result in one operation makes it 4, which is above 3, so
        // the operation is stopped.
        if ( _facebookHadnling )
            _facebookActivityResultCounter++;
        
        if ( _facebookHadnling != true )
            _facebookActivityResultCounter = 0;
        
        if ( _facebookActivityResultCounter > 3 )
            stopHandlingForce();
        
        // Cancelling any returned activity during a Facebook operation ends it the same way as a
        // stuck flow.
        if ( resultCode == Activity.RESULT_CANCELED && _facebookHadnling )
            stopHandlingForce();
    }
    
    /**
     * Retries the login left in an intermediate state by loginCallback, with
     * requestPermissionsCallback attached first, and clears the flag so the retry happens once.
     */
    public void onResume()
    {
        _uiHelper.onResume();
        
        if ( _reinitLoginOnResume )
        {
            Session.getActiveSession().addCallback(requestPermissionsCallback);
            loginFacebook();
            _reinitLoginOnResume = false;
        }
    }
    
    /**
     * Saves the session into the bundle that init later passes to Session.restoreSession.
     */
    public void onSaveInstanceState(Bundle outState)
    {
        _uiHelper.onSaveInstanceState(outState);
        
        Session.saveSession(Session.getActiveSession(), outState);
    }
    
    /**
     * Prints the Base64 SHA-1 hash of each signing certificate of a fixed package name for the app
     * settings; a missing package or algorithm is ignored.
     */
    public void onStart()
    {
        // Logs the signing key hash expected by the Facebook app settings
        try {
            for (Signature signature : _activity.getPackageManager().getPackageInfo("com.technobears.runaway2048", PackageManager.GET_SIGNATURES).signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", "KeyHash:" + Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
        
        Session.getActiveSession();
    }
    
    /**
     * Detaches the login callback while the activity is stopped.
     */
    public void onStop()
    {
        Session.getActiveSession().removeCallback(loginCallback);
    }
    
    /**
     * The post data is kept before the session check so processPostOnWall can read it either now
     * or after login replays the action.
     */
    public void postOnWallFacebook(WallPostData postData)
    {        
        Session session = Session.getActiveSession();
        
        _pendingPostData = postData;
        _pendingAction = POST_ON_WALL;
        
        if ( session.isOpened() )
            processPostOnWall();
        else
            loginFacebook();
    }

    /**
     * Uses the native share dialog when the installed Facebook app supports it; otherwise it shows
     * a web feed dialog built from the post data's bundle, and both paths report to native code.
     */
    private void processPostOnWall() 
    {
        _activity.runOnUiThread(new Runnable() 
        {
            @Override
            public void run() 
            {
                if (FacebookDialog.canPresentShareDialog(_activity.getApplicationContext(), FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) 
                {
                    FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(_activity)
                    .setDescription(_pendingPostData.getDescription())
                    .setLink(_pendingPostData.getLinkUrl())
                    .setPicture(_pendingPostData.getImageUrl())
                    .setCaption(_pendingPostData.getMessage())
                    .build();
                    
                    // Set before presenting the dialog, because its result returns through
                    // onActivityResult, which checks this flag.
                    _postingResultCallback = true;
                    
                    _uiHelper.trackPendingDialogCall(shareDialog.present());
                }
                else 
                {
                    WebDialog feedDialog = new WebDialog.FeedDialogBuilder(_activity, Session.getActiveSession(), _pendingPostData.toBundle())
                    .setOnCompleteListener(new OnCompleteListener() {
                        @Override
                        public void onComplete(Bundle values, FacebookException error) 
                        {
                            // A cancelled feed dialog is reported as a completed post, the same as
                            // success; only other errors report failure.
                            if (error == null || error instanceof FacebookOperationCanceledException) 
                            {
                                Log.v("AndroidLog", "Facebook::nativeOnPostingCompleted");
                                
                                JNIFacebook.nativeOnPostingCompleted();
                            }
                            else 
                            {
                                Log.v("AndroidLog", "Facebook::nativeOnPostingFailed");
                                
                                JNIFacebook.nativeOnPostingFailed();
                            }
                            
                            _facebookHadnling = false;
                        }
                    }).build();
                    feedDialog.show();
                }
            }
        });
    }
    
    
    /**
     * Records FRIENDS_LIST before the check so that, if login is needed, loginCallback can resume
     * the list request afterwards.
     */
    public void requestFriendsList()
    {
        Session session = Session.getActiveSession();
        
        _pendingAction = FRIENDS_LIST;
        
        if ( session.isOpened() )
            processRequestFriendsList();
        else
            loginFacebook();
    }
    
    /**
     * Does nothing unless the session is opened; otherwise it queries me/friends on the UI thread
     * and hands the raw "data" array to native code as a JSON string.
     */
    public void processRequestFriendsList()
    {
        if( Session.getActiveSession().isOpened() )
        {
            _activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run() 
                {
                    ArrayList<String> friends = new ArrayList<String>();
                    
                    {
                        Request request = Request.newGraphPathRequest(Session.getActiveSession(), "me/friends", null);
                        Set<String> fields = new HashSet<String>();
                        {
                            String[] requiredFields = new String[] {
                                "id",
                                "name",
                                "picture",
                                "installed"
                            };
                            fields.addAll(Arrays.asList(requiredFields));
                        }
                        Bundle parameters = request.getParameters();
                        // Fields are joined with commas in HashSet order, so their order in the
                        // query may vary.
                        parameters.putString("fields", TextUtils.join(",", fields));
                        request.setParameters(parameters);
                        
                        request.setCallback(new Request.Callback() 
                        {    
                            @Override
                            public void onCompleted(Response response) 
                            {
                                try
                                {
                                    // Any JSON error, or a failed response with no graph object,
                                    // reports failure through the catch blocks.
                                    JSONArray nestedObjects = response.getGraphObject().getInnerJSONObject().getJSONArray("data");
                                    JNIFacebook.nativeOnFriendsListSucceeceded(nestedObjects.toString());
                                }
                                catch (JSONException e)
                                {
                                    JNIFacebook.nativeOnFriendsListFailed();
                                }
                                catch (NullPointerException e)
                                {
                                    // A failed request has no graph object.
                                    JNIFacebook.nativeOnFriendsListFailed();
                                }
                            }
                        });
                        request.executeAsync();
                    }                     
                }
            });
        }
    }
    
    
    /**
     * Ids come as one string separated by semicolons; if the session is not opened, login runs
     * first and loginCallback replays this call with the stored values.
     */
    public void sendRequestToFriends(String ids, String title, String text, String action, String object)
    {
        Log.v("AndroidLog", "sendRequestToFriends:" + ids);
        Log.v("AndroidLog", "sendRequestToFriends:" + text);
        
        _friendsRequsetIds = ids;
        _friendsRequsetTitle = title;
        _friendsRequsetText = text;
        _friendsRequsetAction = action;
        _friendsRequsetObject = object;
        
        _pendingAction = REQUEST_FRIENDS;
        
        if ( Session.getActiveSession().isOpened() != true )
        {
            loginFacebook();
            return;
        }
        else
        {
            // Empty entries are dropped, so "a;;b;" becomes [a, b] and is sent as "to" = "a,b".
            String[] friendsIdsOriginal = ids.split(";");
            List<String> friendsIdsFiltered = new ArrayList<String>();
            
            for (String s : friendsIdsOriginal) 
            {
                if (s != null && s.length() > 0) 
                {
                    friendsIdsFiltered.add(s);
                }
            }
            
            final String[] friendsIds = friendsIdsFiltered.toArray(new String[friendsIdsFiltered.size()]);
                
            _activity.runOnUiThread(new Runnable() {
                
                @Override
                public void run() 
                {   
                    Bundle params = new Bundle();
                    params.putString("message", text);
                    
                    // The action type and object id are sent only when both are non-empty.
                    if ((action.length()>0) && (object.length()>0))
                    {
                        params.putSerializable("action_type", action);
                        params.putSerializable("object_id", object);
                    }
                    
                    params.putString("to", TextUtils.join(",", friendsIds));
                    params.putString("frictionless", "1");
                    
                    WebDialog requestsDialog = new WebDialog.Builder(_activity, Session.getActiveSession(), "apprequests", params)
                    .setOnCompleteListener(new OnCompleteListener() {
                        @Override
                        public void onComplete(Bundle values, FacebookException error) 
                        {
                            // As with posting, a cancelled dialog counts as success, and only
                            // other errors report a failed request.
                            if (error != null && !(error instanceof FacebookOperationCanceledException)) 
                            {
                                JNIFacebook.nativeOnRequestFailed();
                                Log.v("AndroidLog", "Facebook::sendRequest Error");
                            }
                            else 
                            {
                                JNIFacebook.nativeOnRequestSucceeded();
                                Log.v("AndroidLog", "Facebook::sendRequest OK "+values);
                            }
                        }
                    })
                    .build();
                    // Makes the request dialog's window fullscreen before it is shown.
                    requestsDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

                    requestsDialog.show();
                    // Handling ends as soon as the dialog is shown, before the user answers it.
                    _facebookHadnling = false;
                }
            });
        }
    }
    
    /**
     * Marks the start of an operation and restarts the activity-result count used by
     * onActivityResult.
     */
    public void startHandling()
    {
        _facebookHadnling = true;
        _facebookActivityResultCounter = 0;
    }
    
    /**
     * Ends any operation, whatever kind it is, by reporting a failed login to native code, and
     * cancels a pending login retry on resume.
     */
    public void stopHandlingForce()
    {
        _reinitLoginOnResume = false;
        _facebookHadnling = false;
        _facebookActivityResultCounter = 0;
        JNIFacebook.nativeOnLoginFailed();
    }
}
