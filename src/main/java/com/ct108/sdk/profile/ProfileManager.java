package com.ct108.sdk.profile;

import android.content.Context;

import com.ct108.sdk.core.AppInfo;
import com.ct108.sdk.identity.UserIdentity;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;

/**
 * 获取相关资料的管理类
 */
public class ProfileManager {
    /**
     * class static instance.
     */
    private static ProfileManager only = new ProfileManager();

    /**
     * The instance and its four profile objects are built once when the class loads, so every
     * getter returns the same object for the life of the process and never returns null.
     */
    private UserProfile userProfile;

    private SocialProfile socialProfile;

    private UserIdentity userIdentity;

    private AppInfo appInfo;

    private ProfileManager() {

        // These are created eagerly in the private constructor; callers mutate the shared objects
        // rather than replacing them, since there is no setter.
        userProfile = new UserProfile();

        socialProfile = new SocialProfile();

        userIdentity = new UserIdentity();

        appInfo = new AppInfo();
    }


    /**
     * Get the only instance.
     */
    public static ProfileManager getInstance() {
        // No lazy creation or locking is needed because the static field is assigned during class
        // initialisation.
        return only;
    }


    /**
     * Initialize the manager to get the user profile
     */
    public void initializeManager(Context context) {
    }

    /**
     * Access the user profile.
     *
     * @return The user profile include the user info.
     */
    public UserProfile getUserProfile() {
        return this.userProfile;
    }


    /**
     * Access the social profile.
     *
     * @return The social profile include the portrait info.
     */
    public SocialProfile getSocialProfile() {
        return this.socialProfile;
    }

    /**
     * Access the user identity.
     *
     * @return The UserIdentity profile include the user identity info.
     */
    public UserIdentity getUserIdentity() {
        return this.userIdentity;
    }

    /**
     * Access the app info.
     *
     * @return The AppInfo profile include the app info.
     */
    public AppInfo getAppInfo() {
        return this.appInfo;
    }


    /**
     * Access the application context.
     *
     * @return The application context.
     */
    public Context getApplicationContext() {
        // This reads the global context at call time, so it returns whatever CtGlobalDataCenter
        // holds then, which may be null before that field is set.
        return CtGlobalDataCenter.applicationContext;
    }


}
