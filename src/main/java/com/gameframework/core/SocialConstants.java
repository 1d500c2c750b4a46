package com.gameframework.core;

/**
 * The social apps a screenshot can be shared to.
 */
public class SocialConstants {

    public enum SOCIAL_CHANNEL {
        FACEBOOK, MESSENGER, TWITTER, GMAIL, GOOGLE_PLUS, WHATS_APP
    }
}
