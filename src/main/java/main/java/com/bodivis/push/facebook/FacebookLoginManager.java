/*
 * The fragment is found or added under its tag, so every call on one FragmentManager reaches the
 * same instance and the last setter's callback wins. login either answers from the cached token
 * and profile, or registers a FacebookCallback on the shared CallbackManager and starts the SDK's
 * login from this fragment. The SDK's result comes back through onActivityResult into that
 * manager. A fresh token may arrive before its profile, so a ProfileTracker waits for the profile
 * and is stopped once it answers or the fragment is destroyed.
 */
package main.java.com.bodivis.push.facebook;

import android.content.Intent;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Collections;

import main.java.com.bodivis.push.facebook.bean.User;

/**
 * Facebook sign-in for the login, register and account screens, on the Facebook SDK: a fragment
 * without a view, added once to the screen's FragmentManager, that runs the SDK's LoginManager
 * and answers with the signed-in user (id, name, picture). A user who is already signed in (a
 * current access token and profile) is answered at once; a cancelled sign-in answers nothing.
 * The screens call this one job under three names: getInstance with FacebookLoginCallback
 * (LoginActivity), create with OnLoginListener and newInstance with LoginCallback (the register
 * and account screens); each form is here.
 */
public class FacebookLoginManager extends Fragment {

    private static final String TAG = "FacebookLoginManager";

    public interface FacebookLoginCallback {
        void onFacebookUser(User user);
    }

    public interface OnLoginListener {
        void onFacebookUser(User user);
    }

    public interface LoginCallback {
        void onLoginSuccess(User user);
    }

    private final CallbackManager callbackManager = CallbackManager.Factory.create();
    private FacebookLoginCallback callback;
    private ProfileTracker profileTracker;

    /** The screen's instance: the one already added to fragmentManager, or a new one added now. */
    public static FacebookLoginManager getInstance(FragmentManager fragmentManager) {
        Fragment added = fragmentManager.findFragmentByTag(TAG);
        if (added instanceof FacebookLoginManager) {
            return (FacebookLoginManager) added;
        }
        FacebookLoginManager manager = new FacebookLoginManager();
        // commitNow attaches the fragment before returning, so a login called right after can
        // start the SDK's activity from it.
        fragmentManager.beginTransaction().add(manager, TAG).commitNow();
        return manager;
    }

    public static FacebookLoginManager create(FragmentManager fragmentManager) {
        return getInstance(fragmentManager);
    }

    public static FacebookLoginManager newInstance(FragmentManager fragmentManager) {
        return getInstance(fragmentManager);
    }

    public void setCallback(FacebookLoginCallback callback) {
        this.callback = callback;
    }

    public void setListener(final OnLoginListener listener) {
        // The other two listener types are adapted into the one callback field, so answer has a
        // single path.
        this.callback = listener::onFacebookUser;
    }

    public void setCallback(final LoginCallback callback) {
        this.callback = callback::onLoginSuccess;
    }

    public void login() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        Profile profile = Profile.getCurrentProfile();
        // An expired token, or a token whose profile is not cached, goes through the SDK login
        // again.
        if (token != null && !token.isExpired() && profile != null) {
            answer(profile);
            return;
        }
        // The manifest keeps the SDK from starting its network work on its own; signing in is
        // the user's own step, so the SDK starts it now.
        FacebookSdk.fullyInitialize();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                // The current profile may still be null right after a new token arrives; in that
                // case the tracker below waits for it.
                Profile current = Profile.getCurrentProfile();
                if (current != null) {
                    answer(current);
                    return;
                }
                // Stops any tracker left from an earlier login, so only one tracker can answer.
                stopProfileTracker();
                // A ProfileTracker starts tracking as soon as it is created.
                profileTracker = new ProfileTracker() {
                    @Override
                    protected void onCurrentProfileChanged(@Nullable Profile oldProfile, @Nullable Profile currentProfile) {
                        if (currentProfile != null) {
                            stopProfileTracker();
                            answer(currentProfile);
                        }
                    }
                };
                // Asks the SDK to load the profile for the new token; the tracker answers when it
                // arrives.
                Profile.fetchProfileForCurrentAccessToken();
            }

            @Override
            public void onCancel() {
                Log.i(TAG, "Facebook sign-in cancelled");
            }

            @Override
            public void onError(FacebookException error) {
                Log.e(TAG, "Facebook sign-in failed", error);
            }
        });
        // Only public_profile is requested, which covers the id, name and picture that answer
        // reads.
        LoginManager.getInstance().logIn(this, Collections.singletonList("public_profile"));
    }

    private void answer(Profile profile) {
        if (callback != null) {
            // The picture address is requested at 200 by 200 pixels.
            callback.onFacebookUser(new User(profile.getId(), profile.getName(), profile.getProfilePictureUri(200, 200)));
        }
    }

    private void stopProfileTracker() {
        if (profileTracker != null) {
            profileTracker.stopTracking();
            profileTracker = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forward, the SDK's result never reaches the registered FacebookCallback.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Stopping the tracker here keeps a profile that loads later from answering a screen that
        // is gone.
        stopProfileTracker();
        super.onDestroy();
    }
}
